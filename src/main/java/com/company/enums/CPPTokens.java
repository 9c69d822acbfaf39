/*
 * Assigns byte codes to the C++ keywords and builds tokenMap, the table that maps a spelled word
 * to its code. The static block first copies entries from CTokens.tokenMap and then adds the C++
 * keywords. The map is therefore complete once the class is loaded, before any lookup can run.
 */
package com.company.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * codes of the C++ keywords; the other tokens of CPPLexer use CLexer's codes (44..89 punctuation,
 * 90 identifier, 91 number)
 */
public class CPPTokens {

    // C++ keywords
    public static final byte CLASS = 93;
    public static final byte NAMESPACE = 94;
    public static final byte TEMPLATE = 95;
    public static final byte TYPE_NAME = 96;
    public static final byte NEW = 97;
    public static final byte DELETE = 98;
    public static final byte THIS = 99;
    public static final byte PUBLIC = 100;
    public static final byte PRIVATE = 101;
    public static final byte PROTECTED = 102;
    public static final byte VIRTUAL = 103;
    public static final byte FRIEND = 104;
    public static final byte OPERATOR = 105;
    public static final byte TRY = 106;
    public static final byte CATCH = 107;
    public static final byte THROW = 108;
    public static final byte CPP_BOOL = 109;
    public static final byte TRUE = 110;
    public static final byte FALSE = 111;
    public static final byte USING = 112;
    public static final byte EXPLICIT = 113;
    public static final byte MUTABLE = 114;
    public static final byte NULLPTR = 115;
    public static final byte STATIC_CAST = 116;
    public static final byte DYNAMIC_CAST = 117;
    public static final byte CONST_CAST = 118;
    public static final byte REINTERPRET_CAST = 119;
    public static final byte TYPE_ID = 120;
    public static final byte CONSTEXPR = 121;
    public static final byte DECLTYPE = 122;
    public static final byte NOEXCEPT = 123;
    public static final byte WCHAR_T = 124;
    public static final byte CHAR16_T = 125;
    public static final byte CHAR32_T = 126;
    /**
     * 127 is Byte.MAX_VALUE, so this byte type has no room left above it; another keyword would
     * need a code outside 93..127 or a wider type.
     */
    public static final byte ASM = 127;

    /**
     * Maps a keyword to its code, and get returns null for any other word. The map is static and
     * mutable, so every user of the class shares it.
     */
    public static Map<String, Byte> tokenMap = new HashMap<>();

    static {
        // C's keywords with CTokens' values: its codes below the punctuation
        for (Map.Entry<String, Byte> entry : CTokens.tokenMap.entrySet()) {
            // The comparison is on the unboxed byte. An entry whose code is LEFT_PAREN's or higher
            // is not copied, so the table holds only the lower C entries plus the 35 keywords
            // added below.
            if (entry.getValue() < CTokens.LEFT_PAREN) {
                tokenMap.put(entry.getKey(), entry.getValue());
            }
        }
        // These puts run after the copy, and HashMap.put replaces an existing key. A spelling that
        // is also among the copied C entries therefore ends with its C++ code; "bool", for
        // example, maps to 109 whatever C gave it.
        tokenMap.put("class", CLASS);
        tokenMap.put("namespace", NAMESPACE);
        tokenMap.put("template", TEMPLATE);
        tokenMap.put("typename", TYPE_NAME);
        tokenMap.put("new", NEW);
        tokenMap.put("delete", DELETE);
        tokenMap.put("this", THIS);
        tokenMap.put("public", PUBLIC);
        tokenMap.put("private", PRIVATE);
        tokenMap.put("protected", PROTECTED);
        tokenMap.put("virtual", VIRTUAL);
        tokenMap.put("friend", FRIEND);
        tokenMap.put("operator", OPERATOR);
        tokenMap.put("try", TRY);
        tokenMap.put("catch", CATCH);
        tokenMap.put("throw", THROW);
        tokenMap.put("bool", CPP_BOOL);
        tokenMap.put("true", TRUE);
        tokenMap.put("false", FALSE);
        tokenMap.put("using", USING);
        tokenMap.put("explicit", EXPLICIT);
        tokenMap.put("mutable", MUTABLE);
        tokenMap.put("nullptr", NULLPTR);
        tokenMap.put("static_cast", STATIC_CAST);
        tokenMap.put("dynamic_cast", DYNAMIC_CAST);
        tokenMap.put("const_cast", CONST_CAST);
        tokenMap.put("reinterpret_cast", REINTERPRET_CAST);
        tokenMap.put("typeid", TYPE_ID);
        tokenMap.put("constexpr", CONSTEXPR);
        tokenMap.put("decltype", DECLTYPE);
        tokenMap.put("noexcept", NOEXCEPT);
        tokenMap.put("wchar_t", WCHAR_T);
        tokenMap.put("char16_t", CHAR16_T);
        tokenMap.put("char32_t", CHAR32_T);
        tokenMap.put("asm", ASM);
    }
}
