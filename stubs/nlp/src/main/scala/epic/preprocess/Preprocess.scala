// Stand-in for epic's text preprocessing (epic.preprocess): regex sentence segmenter and Treebank-style tokenizer
package epic.preprocess

/**
 * Splits after . ! or ? (and closing quotes or brackets) followed by white space, except after a known abbreviation or
 * an initial, or before a lower-case letter.
 */
class MLSentenceSegmenter {
  private val boundary = """(?<=[.!?]['"’”)\]]?)\s+""".r
  private val abbreviations = Set("mr", "mrs", "ms", "dr", "prof", "st", "jr", "sr", "inc", "ltd", "co", "corp", "vs", "etc", "e.g", "i.e")

  def apply(text: String): IndexedSeq[String] = {
    val sentences = IndexedSeq.newBuilder[String]
    var start = 0
    for (m <- boundary.findAllMatchIn(text)) {
      val lastWord = text.substring(start, m.start).split("\\s+").last.stripSuffix(".").toLowerCase
      if (!abbreviations(lastWord) && !lastWord.matches("[a-z]") && !text.charAt(m.end).isLower) {
        sentences += text.substring(start, m.start)
        start = m.end
      }
    }
    if (start < text.length) sentences += text.substring(start)
    sentences.result()
  }
}

object MLSentenceSegmenter {
  def bundled(language: String): Option[MLSentenceSegmenter] =
    if (language == "en") Some(new MLSentenceSegmenter) else None
}

/** Splits off punctuation, "n't" and clitics such as "'s"; keeps numbers, titles, acronyms like U.S. and hyphenated words whole. */
class TreebankTokenizer {
  private val token =
    """(?:Mr|Mrs|Ms|Dr|Prof|St|Jr|Sr)\.|(?:[A-Za-z]\.){2,}|\w+(?=n't\b)|n't\b|'(?:s|re|ve|ll|d|m)\b|\d+(?:[.,]\d+)*|\w+(?:-\w+)*|\.\.\.|\S""".r

  def apply(text: String): IndexedSeq[String] = token.findAllIn(text).toIndexedSeq
}
