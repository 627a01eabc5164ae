package org.talend.dataquality.reconciliation.ml.param

import org.apache.spark.ml.param.{Param, Params}

/**
 * Trait for a stage reading one input column.
 */
trait HasInputCol extends Params {

  final val inputCol: Param[String] = new Param[String](this, "inputCol", "input column name")

  final def getInputCol: String = $(inputCol)
}
