/*
 * Shared column-name constants, so every class mixing in this trait refers to the same label,
 * group, pair, score, count and probability columns.
 */
package org.talend.dataquality.reconciliation.util

trait FixedColsNames {

  final val labelColName = "LABEL"
  final val predictionColName = "unique82464359435"
  final val groupIdColName = "GROUP_ID"
  final val cntColName = "COUNT"
  final val pairIDColName = "PAIR_ID"
  final val scoreColName = "SCORE"
  final val probabilityColName = "probability"
  final val confidenceScoreColName = "CONFIDENCE_SCORE"
}
