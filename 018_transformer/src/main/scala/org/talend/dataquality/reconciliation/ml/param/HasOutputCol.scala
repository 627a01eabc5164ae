package org.talend.dataquality.reconciliation.ml.param

import org.apache.spark.ml.param.{Param, Params}

/**
 * Trait for a stage writing one output column.
 */
trait HasOutputCol extends Params {

  final val outputCol: Param[String] = new Param[String](this, "outputCol", "output column name")

  final def getOutputCol: String = $(outputCol)
}
