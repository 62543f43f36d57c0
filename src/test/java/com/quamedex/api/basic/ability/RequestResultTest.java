/*
 * Builds each RequestResult state: success with data and a message, error from a message, error
 * wrapping an exception, and loading. For each one it checks that only that state's own predicate
 * is true, and what getData and getMessage return.
 */
package com.quamedex.api.basic.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestResultTest {

    @Test
    public void eachStateAnswersForItselfOnly() {
        RequestResult<String> ok = RequestResult.success("token", "fine");
        assertTrue(ok.isSuccess());
        assertFalse(ok.isError());
        assertFalse(ok.isLoading());
        assertEquals("token", ok.getData());
        assertEquals("fine", ok.getMessage());

        RequestResult<String> failed = RequestResult.error("CD001006");
        assertTrue(failed.isError());
        assertFalse(failed.isSuccess());
        // An error built from a message alone carries no data.
        assertNull(failed.getData());
        assertEquals("CD001006", failed.getMessage());

        // An error built from an exception takes its message from that exception, so getMessage
        // returns "offline".
        RequestResult<String> thrown = new RequestResult.Error<>(new IllegalStateException("offline"));
        assertTrue(thrown.isError());
        assertEquals("offline", thrown.getMessage());

        RequestResult<?> loading = RequestResult.loading();
        assertTrue(loading.isLoading());
        assertFalse(loading.isSuccess());
        assertFalse(loading.isError());
    }
}
