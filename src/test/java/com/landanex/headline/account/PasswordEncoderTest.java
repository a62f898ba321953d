package com.landanex.headline.account;

import static org.junit.Assert.assertEquals;

import com.landanex.headline.utils.PasswordEncoder;

import org.junit.Test;

public class PasswordEncoderTest {

    @Test
    public void aPasswordIsSentAsItsMd5InLowerCaseHex() {
        assertEquals("5f4dcc3b5aa765d61d8327deb882cf99", PasswordEncoder.encode("password"));
    }

    @Test
    public void leadingZeroBytesKeepTheirDigits() {
        assertEquals("0000000018e6137ac2caab16074784a6", PasswordEncoder.encode("jk8ssl"));
    }
}
