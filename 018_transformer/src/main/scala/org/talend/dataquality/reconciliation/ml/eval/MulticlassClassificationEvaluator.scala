/*
 * A Spark ML Evaluator that scores predicted class indexes against label indexes. Both columns are
 * cast to double and paired, then passed to mllib's MulticlassMetrics, which computes the metric
 * chosen by metricName. The metric name is checked when it is set, and every supported metric
 * counts as better when larger. So model selection takes the highest value.
 */
package org.talend.dataquality.reconciliation.ml.eval

import org.apache.spark.ml.evaluation.Evaluator
import org.apache.spark.ml.param.{Param, ParamMap, ParamValidators}
import org.apache.spark.ml.util.Identifiable
import org.apache.spark.mllib.evaluation.MulticlassMetrics
import org.apache.spark.sql.Dataset
import org.apache.spark.sql.functions.col
import org.apache.spark.sql.types.DoubleType

/**
 * Evaluates predicted class indexes against label indexes with the metric named in
 * MatchModel.Config.evaluationMetric: "f1", "accuracy", "weightedPrecision" or "weightedRecall".
 */
class MulticlassClassificationEvaluator(override val uid: String) extends Evaluator {

  /**
   * A random uid carries the prefix mcEval.
   */
  def this() = this(Identifiable.randomUID("mcEval"))

  final val labelCol: Param[String] = new Param[String](this, "labelCol", "label column name")

  final val predictionCol: Param[String] = new Param[String](this, "predictionCol", "prediction column name")

  /**
   * The validator rejects any name outside the four when it is set, so evaluate never meets an
   * unknown one.
   */
  final val metricName: Param[String] = new Param[String](this, "metricName", "metric name in evaluation",
    ParamValidators.inArray(Array("f1", "accuracy", "weightedPrecision", "weightedRecall")))

  // With no setter called, the evaluator reads the columns label and prediction and computes f1.
  setDefault(labelCol -> "label", predictionCol -> "prediction", metricName -> "f1")

  def setLabelCol(value: String): this.type = set(labelCol, value)

  def setPredictionCol(value: String): this.type = set(predictionCol, value)

  def setMetricName(value: String): this.type = set(metricName, value)

  def getMetricName: String = $(metricName)

  override def evaluate(dataset: Dataset[_]): Double = {
    // MulticlassMetrics takes (prediction, label) pairs of doubles, so index columns of any
    // numeric type are cast first.
    val predictionAndLabels = dataset
      .select(col($(predictionCol)).cast(DoubleType), col($(labelCol)).cast(DoubleType))
      .rdd.map(r => (r.getDouble(0), r.getDouble(1)))
    val metrics = new MulticlassMetrics(predictionAndLabels)
    $(metricName) match {
      // f1 is the F-measure weighted by how often each label occurs, not the F-measure of one
      // class.
      case "f1" => metrics.weightedFMeasure
      case "accuracy" => metrics.accuracy
      case "weightedPrecision" => metrics.weightedPrecision
      case "weightedRecall" => metrics.weightedRecall
    }
  }

  /**
   * All four metrics are better when higher, so tuning keeps the largest value.
   */
  override def isLargerBetter: Boolean = true

  /**
   * defaultCopy builds the copy through the one-argument uid constructor, so that constructor has
   * to stay.
   */
  override def copy(extra: ParamMap): MulticlassClassificationEvaluator = defaultCopy(extra)
}
