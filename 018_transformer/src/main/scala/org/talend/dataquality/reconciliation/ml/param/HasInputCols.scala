package org.talend.dataquality.reconciliation.ml.param

import org.apache.spark.ml.param.{Params, StringArrayParam}

/**
 * Trait for a stage reading several input columns.
 */
trait HasInputCols extends Params {

  final val inputCols: StringArrayParam = new StringArrayParam(this, "inputCols", "input column names")

  final def getInputCols: Array[String] = $(inputCols)
}
