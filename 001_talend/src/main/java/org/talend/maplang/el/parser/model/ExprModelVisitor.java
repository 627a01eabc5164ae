package org.talend.maplang.el.parser.model;

/**
 * Interface used by visitor pattern to visit an ELNode tree. Every NodeType is visited by one 'visitXXX' callback with
 * one parameter, the visited node.
 *
 * @param <T> type of returned values
 */
public interface ExprModelVisitor<T> {

    /**
     * CONDITION, THEN, ELSE and DEFAULT have no callback. ELNode.accept visits their first child
     * with the same visitor instead.
     */
    T visitRoot(ELNode node);

    T visitBlock(ELNode node);

    T visitLiteral(ELNode node);

    T visitCompOp(ELNode node);

    T visitAddOp(ELNode node);

    T visitMultOp(ELNode node);

    T visitLogicalOp(ELNode node);

    T visitNot(ELNode node);

    T visitHPath(ELNode node);

    T visitVariable(ELNode node);

    T visitFunctionCall(ELNode node);

    T visitAssignment(ELNode node);

    T visitIfThenElse(ELNode node);

    T visitSwitchCases(ELNode node);

}
