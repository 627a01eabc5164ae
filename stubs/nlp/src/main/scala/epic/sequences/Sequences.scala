// Stand-in for epic's sequence models (epic.sequences): the tagger and segmenter interfaces and their results
package epic.sequences

import epic.trees.Span

case class TaggedSequence[L, W](tags: IndexedSeq[L], words: IndexedSeq[W])

/** Labelled segments over words; label lists each segment with its span. */
case class Segmentation[L, W](label: IndexedSeq[(L, Span)], words: IndexedSeq[W])

trait CRF[L, W] {
  def bestSequence(w: IndexedSeq[W], id: String = ""): TaggedSequence[L, W]
}

trait SemiCRF[L, W] {
  def bestSequence(w: IndexedSeq[W], id: String = ""): Segmentation[L, W]
}
