/*
 * getAnnotation returns non-null only when TypeMarker has runtime retention, which this test
 * checks on a marked nested class.
 */
package com.fenrozo.dungeon.core.annotation;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TypeMarkerTest {

    @TypeMarker
    private static class Marked {
    }

    @Test
    public void annotationIsKeptAtRunTime() {
        assertNotNull(Marked.class.getAnnotation(TypeMarker.class));
    }
}
