package org.talend.maplang.el.parser.model;

/**
 * Kinds of ELNode. ELNode.accept maps most of them to a callback. CONDITION, THEN, ELSE and
 * DEFAULT pass through to their first child, while NONE and CASE raise ExprLangException.
 */
public enum ELNodeType {

    // Expression
    NONE,
    ROOT,
    EXPR_BLOCK,

    // Literal
    STRING_LITERAL,
    BOOLEAN_LITERAL,
    DOUBLE_LITERAL,
    FLOAT_LITERAL,
    LONG_LITERAL,
    INTEGER_LITERAL,
    DECIMAL_LITERAL,
    BYTES_LITERAL,
    NULL_LITERAL,

    // Variable
    HPATH,
    VARIABLE,

    // Logical operators
    OR,
    AND,

    // Comparison operators
    EQUAL,
    NOT_EQUAL,
    GREATER_THAN,
    GREATER_OR_EQUAL,
    LOWER_THAN,
    LOWER_OR_EQUAL,

    // Add operators
    PLUS,
    MINUS,

    // Multi operators
    MULTIPLY,
    DIVIDE,
    MODULO,

    // Unary operators
    NOT,

    // This node type is used to represent a function call with arguments
    FUNCTION_CALL,

    // This node type is used to represent a block of if-then-else conditions
    IF_THEN_ELSE,

    // This node type is used as a sub-type of IF_THEN_ELSE node type
    CONDITION,
    THEN,
    ELSE,

    // This node type is used to represent a block of switch cases
    SWITCH,

    // This node type is used as a sub-type of SWITCH node type
    CASE,
    DEFAULT,

    // Misc
    ASSIGN;


    /**
     * Matches by identity. An empty expectedTypes gives false, and a null type matches only if
     * null is listed.
     */
    public static boolean isOneOfType(ELNodeType type, ELNodeType... expectedTypes) {
        for (ELNodeType expectedType : expectedTypes) {
            if (expectedType == type) {
                return true;
            }
        }
        return false;
    }
}
