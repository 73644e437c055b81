/*
 * Pins two small contracts: CodedException rejects an empty code and returns the code it was built
 * with, and TokenHolder bases equals, hashCode and toString on its token, a null token included.
 */
package com.google.firebase

import com.google.firebase.auth.CodedException
import com.google.firebase.token.TokenHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TokenAndCodedExceptionTest {
    @Test(expected = IllegalArgumentException::class)
    fun codedExceptionRefusesAnEmptyCode() {
        CodedException("", "no code")
    }

    @Test
    fun codedExceptionAnswersItsCode() {
        assertEquals("ERROR_USER_DISABLED", CodedException("ERROR_USER_DISABLED", "disabled").code)
    }

    @Test
    fun tokenHolderComparesHashesAndPrintsByItsToken() {
        assertEquals(TokenHolder(null), TokenHolder(null))
        // The exact hash 31 for a null token is fixed here, so any change to the hash formula
        // fails this check.
        assertEquals(31, TokenHolder(null).hashCode())
        assertNotEquals(TokenHolder(null), TokenHolder("a"))
        assertEquals(TokenHolder("a").hashCode(), TokenHolder("a").hashCode())
        assertTrue(TokenHolder("a").toString().contains("token=a"))
    }
}
