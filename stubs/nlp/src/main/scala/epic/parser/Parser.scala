// Stand-in for epic's parser interface (epic.parser)
package epic.parser

import epic.trees.Tree

trait Parser[L, W] {
  def apply(s: IndexedSeq[W]): Tree[L]
}
