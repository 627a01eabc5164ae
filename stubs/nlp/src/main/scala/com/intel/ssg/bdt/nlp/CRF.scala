// Stand-in for the Intel CRF-Spark library (com.intel.ssg.bdt.nlp): a linear-chain tagger over CRF++ feature templates, trained as an averaged perceptron
package com.intel.ssg.bdt.nlp

import scala.collection.mutable
import scala.util.matching.Regex

import org.apache.spark.rdd.RDD

/** One position of a sequence: its label (null when unknown) and its feature columns. */
class Token(val label: String, val tags: Array[String]) extends Serializable {
  override def toString: String = (tags :+ label).mkString("\t")
}

class Sequence(tokens: Array[Token]) extends Serializable {
  def toArray: Array[Token] = tokens
}

/**
 * Expands the templates ("U01:%x[-1,0]/%x[0,1]" reads column 0 of the previous token and column 1 of this one;
 * a template starting with B scores label pairs) and decodes the best label path with Viterbi.
 */
class FeatureIndex(val labels: Array[String], val templates: Array[String], val weights: collection.Map[String, Double])
    extends Serializable {

  private val unigramTemplates = templates.filter(_.startsWith("U"))
  private val bigramTemplates = templates.filter(_.startsWith("B"))

  private def expand(template: String, tokens: Array[Token], i: Int): String =
    FeatureIndex.Macro.replaceAllIn(template, m => {
      val row = i + m.group(1).toInt
      val value =
        if (row < 0) "_B" + row
        else if (row >= tokens.length) "_B+" + (row - tokens.length + 1)
        else tokens(row).tags.lift(m.group(2).toInt).getOrElse("")
      Regex.quoteReplacement(value)
    })

  def unigrams(tokens: Array[Token], i: Int): Array[String] = unigramTemplates.map(expand(_, tokens, i))

  def bigrams(tokens: Array[Token], i: Int): Array[String] = bigramTemplates.map(expand(_, tokens, i))

  private def score(w: collection.Map[String, Double], u: Array[String], b: Array[String], prev: String, label: String) =
    u.map(f => w.getOrElse(FeatureIndex.key(f, label), 0.0)).sum +
      b.map(f => w.getOrElse(FeatureIndex.key(f, prev, label), 0.0)).sum

  /** Indices into labels of the best path under the weights w. */
  def viterbi(tokens: Array[Token], w: collection.Map[String, Double]): Array[Int] = {
    val n = tokens.length
    val m = labels.length
    val best = Array.ofDim[Double](n, m)
    val back = Array.ofDim[Int](n, m)
    for (i <- 0 until n) {
      val u = unigrams(tokens, i)
      val b = bigrams(tokens, i)
      for (y <- 0 until m) {
        if (i == 0) {
          best(0)(y) = score(w, u, b, FeatureIndex.Start, labels(y))
        } else {
          val candidates = (0 until m).map(p => best(i - 1)(p) + score(w, u, b, labels(p), labels(y)))
          back(i)(y) = candidates.indices.maxBy(candidates)
          best(i)(y) = candidates(back(i)(y))
        }
      }
    }
    val path = new Array[Int](n)
    if (n > 0) {
      path(n - 1) = (0 until m).maxBy(best(n - 1))
      for (i <- n - 1 until 0 by -1) path(i - 1) = back(i)(path(i))
    }
    path
  }
}

object FeatureIndex {
  private val Macro = """%x\[(-?\d+),(\d+)\]""".r
  val Start = "_START"

  def key(parts: String*): String = parts.mkString("\u0001")
}

class CRFModel(val labels: Array[String], val templates: Array[String], val weights: Map[String, Double])
    extends Serializable {

  def makeFeatureIdx(): FeatureIndex = new FeatureIndex(labels, templates, weights)

  /** Labels each token of test with the best path; the feature columns are kept. */
  def testCRF(test: Sequence, featureIdx: FeatureIndex): Sequence = {
    val tokens = test.toArray
    val path = featureIdx.viterbi(tokens, featureIdx.weights)
    new Sequence(tokens.indices.map(i => new Token(labels(path(i)), tokens(i).tags)).toArray)
  }
}

/** A model is saved as text lines: "labels", "template" and "w" (feature key, weight), tab separated. */
object CRFModel {

  def save(model: CRFModel): String = {
    val sb = new StringBuilder(("labels" +: model.labels).mkString("\t")).append('\n')
    model.templates.foreach(t => sb.append("template\t").append(t).append('\n'))
    model.weights.foreach { case (k, v) => sb.append("w\t").append(k).append('\t').append(v).append('\n') }
    sb.toString
  }

  def load(source: String): CRFModel = {
    val lines = source.split("\n").filter(_.nonEmpty)
    val labels = lines.head.split("\t").drop(1)
    val templates = lines.filter(_.startsWith("template\t")).map(_.substring("template\t".length))
    val weights = lines.filter(_.startsWith("w\t")).map { l =>
      val cut = l.lastIndexOf('\t')
      l.substring(2, cut) -> l.substring(cut + 1).toDouble
    }.toMap
    new CRFModel(labels, templates, weights)
  }
}

object CRF {

  /**
   * Averaged perceptron over the collected sequences: feature strings seen fewer than freq times are dropped,
   * at most maxIter passes run, and training stops once a pass mislabels at most tol of the tokens.
   * regParam has no part in a perceptron and is not used.
   */
  def train(template: Array[String], trainData: RDD[Sequence], regParam: Double, freq: Int, maxIter: Int,
      tol: Double): CRFModel = {
    val data = trainData.collect().map(_.toArray).filter(_.nonEmpty)
    val labels = data.flatMap(_.map(_.label)).distinct.sorted
    val index = new FeatureIndex(labels, template, Map.empty)
    val counts = mutable.HashMap[String, Int]().withDefaultValue(0)
    for (tokens <- data; i <- tokens.indices; f <- index.unigrams(tokens, i) ++ index.bigrams(tokens, i)) counts(f) += 1
    val kept = counts.filter(_._2 >= freq).keySet

    val w = mutable.HashMap[String, Double]().withDefaultValue(0.0)
    val sum = mutable.HashMap[String, Double]().withDefaultValue(0.0) // updates weighted by the step they came at
    var step = 1
    def update(key: String, delta: Double): Unit = { w(key) += delta; sum(key) += step * delta }
    val tokenCount = data.map(_.length).sum.max(1)
    var iteration = 0
    var errorRate = 1.0
    while (iteration < maxIter && errorRate > tol) {
      var errors = 0
      for (tokens <- data) {
        val predicted = index.viterbi(tokens, w).map(labels)
        val gold = tokens.map(_.label)
        for (i <- tokens.indices) {
          val (gp, pp) = if (i == 0) (FeatureIndex.Start, FeatureIndex.Start) else (gold(i - 1), predicted(i - 1))
          if (gold(i) != predicted(i)) {
            errors += 1
            for (f <- index.unigrams(tokens, i) if kept(f)) {
              update(FeatureIndex.key(f, gold(i)), 1)
              update(FeatureIndex.key(f, predicted(i)), -1)
            }
          }
          if (gold(i) != predicted(i) || gp != pp) {
            for (f <- index.bigrams(tokens, i) if kept(f)) {
              update(FeatureIndex.key(f, gp, gold(i)), 1)
              update(FeatureIndex.key(f, pp, predicted(i)), -1)
            }
          }
        }
        step += 1
      }
      errorRate = errors.toDouble / tokenCount
      iteration += 1
    }
    val averaged = w.map { case (k, v) => k -> (v - sum(k) / step) }.filter(_._2 != 0.0).toMap
    new CRFModel(labels, template, averaged)
  }
}
