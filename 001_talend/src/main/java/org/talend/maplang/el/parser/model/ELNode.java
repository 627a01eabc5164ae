package org.talend.maplang.el.parser.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import org.talend.maplang.el.parser.ExprLangException;
import org.talend.maplang.el.parser.Location;
import org.talend.maplang.el.parser.Messages;

/**
 * 
 * ELNode class is used to build the AST (Abstract Syntax Tree) of an expression. An ELNode can handle its children.
 * 
 */
public class ELNode {

    /**
     * ELNode kinds and their visitor callbacks are listed in ELNodeType; the type is fixed at
     * construction and has no setter.
     */
    private ELNodeType type;

    private String image;

    private ELNode parent;

    /**
     * getChildren returns this very list, not a copy, so adding to it directly skips setParent and
     * leaves the child's parent unset.
     */
    private List<ELNode> children = new ArrayList<>();

    private Location location;

    private static final String DEFAULT_TAB = "\t"; // 1 tab as default indent for exported string

    /*
     * Constructor
     */

    public ELNode() {
        this(ELNodeType.NONE);
    }

    public ELNode(ELNodeType type) {
        this(type, null);
    }

    public ELNode(ELNodeType type, String image) {
        this.type = type;
        this.image = image;
    }

    public void setLocation(int line, int column) {
        this.location = new Location(line, column);
    }

    public boolean hasLocation() {
        return location != null;
    }

    public boolean hasValidLocation() {
        return location != null && location.isValid();
    }

    public Location getLocation() {
        return location;
    }

    public int getLine() {
        // A value of -1 for line or column means no location was set on this node.
        return (location == null ? -1 : location.getLine());
    }

    public int getColumn() {
        return (location == null ? -1 : location.getColumn());
    }

    public boolean isRoot() {
        return parent == null;
    }

    public ELNode getRoot() {
        ELNode node = this;
        // The root is the first ancestor with a null parent; a detached node is its own root.
        while (!node.isRoot()) {
            node = node.getParent();
        }
        return node;
    }

    public ELNode getParent() {
        return parent;
    }

    /*
     * Getters
     */

    public ELNodeType getType() {
        return this.type;
    }

    public String getImage() {
        return this.image;
    }

    @Deprecated
    public String getRawText() {
        return this.image;
    }

    @Deprecated
    public String getLabel() {
        return this.image;
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public boolean hasSingleChild() {
        return this.children.size() == 1;
    }

    public int getNbrOfChildren() {
        return this.children.size();
    }

    public ELNode getChild(int index) {
        return this.children.get(index);
    }

    public List<ELNode> getChildren() {
        return this.children;
    }

    /*
     * Tree creation
     */

    public void addChild(ELNode child) {
        // The child is not removed from any previous parent's list; only its parent link is moved
        // to this node.
        this.children.add(child);
        child.setParent(this);
    }

    public void addChild(ELNode child, int index) {
        this.children.add(index, child);
        child.setParent(this);
    }

    public void addChild(ELNodeType type, String image) {
        addChild(new ELNode(type, image));
    }

    /**
     * add all children in parameter list
     * 
     * @param children
     */
    public void addChildren(List<ELNode> children) {
        for (ELNode child : children) {
            addChild(child);
        }
    }

    /**
     * add a function call to the tree with the given functionName and the arguments in argsNode.
     * 
     * @param functionName name of the function
     * @param argsNode arguments of the function
     * @return the created function call node
     */
    public ELNode addFunctionCall(String functionName, ELNode argsNode) {
        ELNode funcNode = new ELNode(ELNodeType.FUNCTION_CALL, functionName);
        // Each argument is reparented to the call node, but argsNode still lists it; argsNode
        // itself never joins the tree.
        for (ELNode arg : argsNode.getChildren()) {
            funcNode.addChild(arg);
        }
        this.addChild(funcNode);
        return funcNode;
    }

    /**
     * 
     * This method is used to create the node of a multiple operands operator. The given node 'node' holds the
     * operator nodes (without children) and the operands as a flat list of children. All operators must be of the
     * same type: the first operator found becomes the parent of all operands and is added to this node.
     * 
     * @param node
     */
    public void addMultiOperandNode(ELNode node) {

        ELNode opNode = null;
        List<ELNode> operands = new ArrayList<>();

        for (int i = 0; i < node.children.size(); i++) {
            ELNode child = node.children.get(i);
            // Only a childless operator counts as an operator; one that already has children is
            // treated as an operand. Operators after the first are dropped, so a AND b AND c gives
            // one AND with three children.
            if (child.isOp() && !child.hasChildren()) {
                if (opNode == null) {
                    opNode = child;
                } else if (opNode.getType() != child.getType()) {
                    // Operators of different types, such as AND with OR, cannot share one node.
                    throw new ExprLangException(Messages.getMessage("ELNode.multiOperandError")); //$NON-NLS-1$
                }
            } else {
                operands.add(child);
            }
        }
        // At least one childless operator must be present, or opNode stays null; operands keep
        // their source order.
        for (ELNode operand : operands) {
            opNode.addChild(operand);
        }
        this.addChild(opNode);
    }

    /**
     * The given node 'node' holds operator nodes (without children) and operands as a flat list of children. This
     * method reorganizes them as a tree of binary operators, chaining operators from the last one and then
     * distributing the operands, two per operator.
     * 
     * @param node
     */
    public void addBinaryOperandNode(ELNode node) {

        ELNode currentNode = this;
        Stack<ELNode> stack = new Stack<>();

        // Walking backwards makes the last operator the top node, which gives left association.
        // For [a, +, b, -, c], "-" goes under this and "+" under "-", then a, b and c are pushed.
        // Popping a and b fills "+", and c moves up to "-", giving -(+(a,b),c).
        for (int i = node.children.size() - 1; i >= 0; i--) {
            ELNode child = node.children.get(i);
            if (child.isOp() && !child.hasChildren()) {
                currentNode.addChild(child);
                currentNode = child;
            } else {
                stack.push(child);
            }
        }
        while (!stack.isEmpty()) {
            ELNode n = stack.pop();
            // Each operator holds two operands, so once it is full the next operand goes to its
            // parent. Only one level is climbed per operand, which relies on operands and
            // operators alternating. With no operators at all, every operand is added to this
            // node.
            if (currentNode.children.size() >= 2) {
                currentNode = currentNode.getParent();
            }
            currentNode.addChild(n);
        }
    }

    /**
     * Add an expression in a block. A block is a build node with one children. So we add only the child to the current
     * node.
     * 
     * @param buildNode node of type 'build' with one child
     */
    public void addBuildNode(ELNode buildNode) {
        // The assertions run only when the JVM enables them (-ea). Otherwise child 0 is taken as
        // is, and a node with no children throws IndexOutOfBoundsException.
        checkBuildNode(buildNode);
        addChild(buildNode.children.get(0));
    }

    /*
     * 
     * Tree query
     */

    public List<ELNode> getChildren(ELNodeType childType) {
        return this.children.stream().filter(child -> child.getType() == childType).collect(Collectors.toList());
    }

    public ELNode getFirstChild(ELNodeType... childTypes) {
        // Returns null when no child matches, including when no types are given.
        return this.children.stream().filter(x -> ELNodeType.isOneOfType(x.getType(), childTypes)).findFirst()
                .orElse(null);
    }

    public boolean hasChildOfType(ELNodeType type) {
        return this.children.stream().anyMatch(x -> x.getType() == type);
    }

    public boolean hasNoType() {
        return (this.type == ELNodeType.NONE);
    }

    /*
     * Node type helpers
     */

    public boolean isOp() {
        return isLogicalOp() || isCompOp() || isAddOp() || isMultOp();
    }

    public boolean isLogicalOp() {
        return (type == ELNodeType.AND || type == ELNodeType.OR);
    }

    public boolean isCompOp() {
        return (type == ELNodeType.EQUAL || type == ELNodeType.NOT_EQUAL || type == ELNodeType.GREATER_OR_EQUAL
                || type == ELNodeType.GREATER_THAN || type == ELNodeType.LOWER_OR_EQUAL
                || type == ELNodeType.LOWER_THAN);
    }

    public boolean isAddOp() {
        return (type == ELNodeType.PLUS || type == ELNodeType.MINUS);
    }

    public boolean isMultOp() {
        return (type == ELNodeType.MULTIPLY || type == ELNodeType.DIVIDE || type == ELNodeType.MODULO);
    }

    public boolean isCompatibleOp(ELNode node) {
        // True only for the same operator family: PLUS and MINUS match, PLUS and MULTIPLY do not.
        return ((isLogicalOp() && node.isLogicalOp()) || (isCompOp() && node.isCompOp())
                || (isAddOp() && node.isAddOp()) || (isMultOp() && node.isMultOp()));
    }

    /**
     * Check if the node is a build node. It must have no type (ie ELNodeType.NONE) and only one child
     * 
     * @param node
     */
    protected void checkBuildNode(ELNode node) {
        assert (node.hasNoType());
        assert (node.children.size() == 1);
    }

    /*
     * protected section
     */

    protected void setParent(ELNode parent) {
        this.parent = parent;
    }

    /*
     * ExprModelVisitor management
     */

    public boolean isFunction() {
        return this.type == ELNodeType.FUNCTION_CALL;
    }

    /**
     * 
     * Visitor pattern to visit an ELNode tree with a ExprModelVisitor<T>.
     * 
     * @param visitor
     * @return the value returned by the visitor
     */
    public <T> T accept(ExprModelVisitor<T> visitor) {
        switch (this.type) {
        case ROOT:
            return visitor.visitRoot(this);
        case EXPR_BLOCK:
            return visitor.visitBlock(this);
        case STRING_LITERAL:
        case BOOLEAN_LITERAL:
        case DOUBLE_LITERAL:
        case FLOAT_LITERAL:
        case LONG_LITERAL:
        case INTEGER_LITERAL:
        case DECIMAL_LITERAL:
        case BYTES_LITERAL:
        case NULL_LITERAL:
            return visitor.visitLiteral(this);
        case EQUAL:
        case NOT_EQUAL:
        case GREATER_OR_EQUAL:
        case GREATER_THAN:
        case LOWER_OR_EQUAL:
        case LOWER_THAN:
            return visitor.visitCompOp(this);
        case PLUS:
        case MINUS:
            return visitor.visitAddOp(this);
        case MULTIPLY:
        case DIVIDE:
        case MODULO:
            return visitor.visitMultOp(this);
        case AND:
        case OR:
            return visitor.visitLogicalOp(this);
        case NOT:
            return visitor.visitNot(this);
        case HPATH:
            return visitor.visitHPath(this);
        case VARIABLE:
            return visitor.visitVariable(this);
        case FUNCTION_CALL:
            return visitor.visitFunctionCall(this);
        case ASSIGN:
            return visitor.visitAssignment(this);
        case IF_THEN_ELSE:
            return visitor.visitIfThenElse(this);
        case SWITCH:
            return visitor.visitSwitchCases(this);
        case CONDITION:
        case THEN:
        case ELSE:
        case DEFAULT:
            // for these types, we visit the unique children node with the same visitor
            return children.get(0).accept(visitor);
        case NONE:
        // CASE has no branch above, so it also ends here.
        default:
            throw new ExprLangException(Messages.getMessage("ELNode.visitorError", this.type)); //$NON-NLS-1$
        }
    }

    /*
     * String export
     */

    /**
     * export this node as a string
     * 
     * @see #appendString(StringBuilder)
     * @return a string representing the expression of this node
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        appendString(buf);
        return buf.toString();
    }

    protected boolean appendImage(StringBuilder buf) {
        boolean appended = false;
        // A ROOT image is never printed, so only its children are shown.
        if (image != null && type != ELNodeType.ROOT) {
            buf.append(image);
            appended = true;
        }
        return appended;
    }

    protected void appendString(StringBuilder buf) {
        boolean appended = appendImage(buf);
        if (hasChildren()) {
            int size = children.size();
            // Parentheses are added after a printed image, or around two or more bare children.
            // PLUS "+" with a and b gives "+(a,b)"; a ROOT with x and y gives "(x,y)"; a ROOT with
            // a single child prints that child alone.
            if (appended || size > 1) {
                buf.append("("); //$NON-NLS-1$
            }
            for (int i = 0; i < size; i++) {
                ELNode child = children.get(i);
                child.appendString(buf);
                if (i < size - 1) {
                    buf.append(","); //$NON-NLS-1$
                }
            }
            if (appended || size > 1) {
                buf.append(")"); //$NON-NLS-1$
            }
        } else {
            // A call with no arguments still prints as "f()" rather than "f".
            if (isFunction()) {
                buf.append("()"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Export this node and its children as a string in a readable format. Each children is indented from its parent by
     * one default tab.
     * 
     * @param buf
     */
    public void exportAsReadableString(StringBuilder buf) {
        exportAsReadableString(buf, DEFAULT_TAB);
    }

    /**
     * Export this node and its children as a string in a readable format. Each children is indented from its parent by
     * one default tab.
     * 
     * see #exportAsReadableString(StringBuilder)
     * 
     * 
     * @param buf
     * @param withLocation if true add location (line and column) of nodes
     */
    public void exportAsReadableString(StringBuilder buf, boolean withLocation) {
        exportAsReadableString(buf, DEFAULT_TAB, withLocation);
    }

    /**
     * Export this node and its children as a string in a readable format. Each children is indented from its parent by
     * the given tab string.
     * 
     * @param buf
     * @param tab string used as indent for each level
     */
    public void exportAsReadableString(StringBuilder buf, String tab) {
        exportAsReadableString(buf, 0, tab, false);
    }

    /**
     * Export this node and its children as a string in a readable format. Each children is indented from its parent by
     * the given tab string.
     * 
     * @param buf
     * @param tab string used as indent for each level
     * @param withLocation if true add location (line and column) of nodes
     * 
     */
    public void exportAsReadableString(StringBuilder buf, String tab, boolean withLocation) {
        exportAsReadableString(buf, 0, tab, withLocation);
    }

    protected void exportAsReadableString(StringBuilder buf, int level, String tab, boolean withLocation) {
        for (int i = 0; i < level; i++) {
            buf.append(tab);
        }

        exportTypeAndImage(buf, withLocation);
        buf.append("\n"); //$NON-NLS-1$

        // Output is depth-first, so a child's whole subtree comes before its next sibling, one
        // indent deeper.
        children.stream().forEach(child -> child.exportAsReadableString(buf, level + 1, tab, withLocation));
    }

    protected void exportTypeAndImage(StringBuilder buf, boolean withLocation) {
        buf.append(type);
        buf.append(" [");
        // ROOT always prints "null". Any other node whose image is null also prints "null", since
        // StringBuilder appends that text for a null String.
        if (type == ELNodeType.ROOT) {
            buf.append("null");
        } else {
            buf.append(image);
        }
        buf.append("]");

        if (withLocation) {
            buf.append(" (");
            buf.append(getLine());
            buf.append(", "); //$NON-NLS-1$
            buf.append(getColumn());
            buf.append(")"); //$NON-NLS-1$
        }
    }

    /*
     * hash and equals
     */

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Parent and location are left out. Children link back to their parent, so hashing the
        // parent would recurse without end.
        result = prime * result + ((children == null) ? 0 : children.hashCode());
        result = prime * result + ((image == null || type == null || type == ELNodeType.ROOT) ? 0 : image.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ELNode other = (ELNode) obj;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        // The image is ignored for ROOT, so two roots with equal children are equal whatever their
        // images.
        if (type != null && type != ELNodeType.ROOT) {
            if (image == null) {
                if (other.image != null)
                    return false;
            } else if (!image.equals(other.image))
                return false;
        }
        // Children are compared recursively and in order. Location and parent play no part, so one
        // expression parsed at two positions compares equal.
        if (children == null) {
            if (other.children != null)
                return false;
        } else if (!children.equals(other.children))
            return false;
        return true;
    }

}
