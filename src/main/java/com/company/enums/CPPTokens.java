package com.company.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * codes of the C++ keywords; the other tokens of CPPLexer use CLexer's codes (44..89 punctuation,
 * 90 identifier, 91 number)
 */
public class CPPTokens {

    // C keywords, with the values of CTokens
    public static final byte AUTO = 0;
    public static final byte BREAK = 1;
    public static final byte CASE = 2;
    public static final byte CHAR = 3;
    public static final byte CONST = 4;
    public static final byte CONTINUE = 5;
    public static final byte DEFAULT = 6;
    public static final byte DO = 7;
    public static final byte DOUBLE = 8;
    public static final byte ELSE = 9;
    public static final byte ENUM = 10;
    public static final byte EXTERN = 11;
    public static final byte FLOAT = 12;
    public static final byte FOR = 13;
    public static final byte GOTO = 14;
    public static final byte IF = 15;
    public static final byte INLINE = 16;
    public static final byte INT = 17;
    public static final byte LONG = 18;
    public static final byte REGISTER = 19;
    public static final byte RESTRICT = 20;
    public static final byte RETURN = 21;
    public static final byte SHORT = 22;
    public static final byte SIGNED = 23;
    public static final byte SIZE_OF = 24;
    public static final byte STATIC = 25;
    public static final byte STRUCT = 26;
    public static final byte SWITCH = 27;
    public static final byte TYPE_OF = 28;
    public static final byte UNION = 29;
    public static final byte UNSIGNED = 30;
    public static final byte VOID = 31;
    public static final byte VOLATILE = 32;
    public static final byte WHILE = 33;
    public static final byte ALIGN_AS = 34;
    public static final byte ALIGN_OF = 35;
    public static final byte AUTOMIC = 36;
    public static final byte BOOL = 37;
    public static final byte COMPLEX = 38;
    public static final byte GENERIC = 39;
    public static final byte STATIC_ASSERT = 42;
    public static final byte THREAD_LOCAL = 43;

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
    public static final byte ASM = 127;

    // punctuation used by CPPWord
    public static final byte LEFT_PAREN = 44;
    public static final byte RIGHT_PAREN = 45;
    public static final byte LEFT_BRACE = 48;
    public static final byte RIGHT_BRACE = 49;

    public static Map<String, Byte> tokenMap = new HashMap<>();

    static {
        tokenMap.put("auto", AUTO);
        tokenMap.put("break", BREAK);
        tokenMap.put("case", CASE);
        tokenMap.put("char", CHAR);
        tokenMap.put("const", CONST);
        tokenMap.put("continue", CONTINUE);
        tokenMap.put("default", DEFAULT);
        tokenMap.put("do", DO);
        tokenMap.put("double", DOUBLE);
        tokenMap.put("else", ELSE);
        tokenMap.put("enum", ENUM);
        tokenMap.put("extern", EXTERN);
        tokenMap.put("float", FLOAT);
        tokenMap.put("for", FOR);
        tokenMap.put("goto", GOTO);
        tokenMap.put("if", IF);
        tokenMap.put("inline", INLINE);
        tokenMap.put("int", INT);
        tokenMap.put("long", LONG);
        tokenMap.put("register", REGISTER);
        tokenMap.put("restrict", RESTRICT);
        tokenMap.put("return", RETURN);
        tokenMap.put("short", SHORT);
        tokenMap.put("signed", SIGNED);
        tokenMap.put("sizeof", SIZE_OF);
        tokenMap.put("static", STATIC);
        tokenMap.put("struct", STRUCT);
        tokenMap.put("switch", SWITCH);
        tokenMap.put("typeof", TYPE_OF);
        tokenMap.put("union", UNION);
        tokenMap.put("unsigned", UNSIGNED);
        tokenMap.put("void", VOID);
        tokenMap.put("volatile", VOLATILE);
        tokenMap.put("while", WHILE);
        tokenMap.put("_Alignas", ALIGN_AS);
        tokenMap.put("_Alignof", ALIGN_OF);
        tokenMap.put("_Automic", AUTOMIC);
        tokenMap.put("_Bool", BOOL);
        tokenMap.put("_Complex", COMPLEX);
        tokenMap.put("_Generic", GENERIC);
        tokenMap.put("_Static_Assert", STATIC_ASSERT);
        tokenMap.put("_Thread_Local", THREAD_LOCAL);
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
