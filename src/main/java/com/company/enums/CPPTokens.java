package com.company.enums;

import java.util.HashMap;
import java.util.Map;

// PLACEHOLDER: to be written
public class CPPTokens {
    public static Map<String, Byte> tokenMap = new HashMap<>();
}
