// Stand-in for epic's tree types (epic.trees): spans, labels and bracketed parse trees
package epic.trees

/** Token span, begin inclusive and end exclusive. */
case class Span(begin: Int, end: Int)

case class AnnotatedLabel(label: String) {
  override def toString: String = label
}

/** A parse tree; a leaf's label is the word itself. Prints in bracketed form, e.g. (NP (DT the) (NN cat)). */
case class Tree[+L](label: L, children: IndexedSeq[Tree[L]], span: Span) {
  override def toString: String =
    if (children.isEmpty) label.toString else children.mkString("(" + label + " ", " ", ")")
}
