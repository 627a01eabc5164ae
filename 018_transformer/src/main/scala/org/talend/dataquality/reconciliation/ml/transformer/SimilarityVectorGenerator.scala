package org.talend.dataquality.reconciliation.ml.transformer

import org.apache.spark.ml.Transformer
import org.apache.spark.ml.linalg.{Vector, Vectors, VectorsUtil}
import org.apache.spark.ml.param.ParamMap
import org.apache.spark.ml.util.Identifiable
import org.apache.spark.sql.functions.{col, struct, udf}
import org.apache.spark.sql.types.{StringType, StructField, StructType}
import org.apache.spark.sql.{DataFrame, Dataset, Row}
import org.talend.dataquality.reconciliation.ml.param.{HasInputCols, HasOutputCol}
import org.talend.dataquality.record.linkage.attribute.{AbstractAttributeMatcher, JaroWinklerMatcher, LevenshteinMatcher}

/**
 * Builds the similarity vector of a pair of records.
 * The input columns come by pairs (col_1, col_2, other_1, other_2, ...). Each pair gives its Equality
 * (1 or 0), and a pair of string columns also gives one similarity per entry of getDistancesLabel.
 */
class SimilarityVectorGenerator(override val uid: String) extends Transformer with HasInputCols with HasOutputCol {

  def this() = this(Identifiable.randomUID("SimilarityVectorGenerator"))

  def setInputCols(value: Array[String]): this.type = set(inputCols, value)

  def setOutputCol(value: String): this.type = set(outputCol, value)

  private def matchers: Seq[AbstractAttributeMatcher] = Seq(new LevenshteinMatcher, new JaroWinklerMatcher)

  /** Names of the string similarities that follow Equality for each pair of string columns. */
  def getDistancesLabel: Array[String] = Array("Levenshtein", "JaroWinkler")

  override def transform(dataset: Dataset[_]): DataFrame = {
    transformSchema(dataset.schema)
    val colPairs = $(inputCols).grouped(2).toArray
    val isString = colPairs.map(pair => dataset.schema(pair(0)).dataType == StringType)
    val stringMatchers = matchers
    val similarities = udf { r: Row =>
      val values: Array[Double] = isString.indices.toArray.flatMap { i =>
        val (v1, v2) = (r.get(2 * i), r.get(2 * i + 1))
        val equality = if (v1 == v2) 1d else 0d
        if (isString(i)) equality +: stringMatchers.map(_.getMatchingWeight(v1.asInstanceOf[String], v2.asInstanceOf[String]))
        else Seq(equality)
      }
      Vectors.dense(values): Vector
    }
    dataset.withColumn($(outputCol), similarities(struct($(inputCols).map(col): _*)))
  }

  override def transformSchema(schema: StructType): StructType = {
    require($(inputCols).length % 2 == 0, "Input columns must come by pairs.")
    $(inputCols).foreach(schema(_))
    require(!schema.fieldNames.contains($(outputCol)), s"Output column ${$(outputCol)} already exists.")
    StructType(schema.fields :+ StructField($(outputCol), VectorsUtil.createVectorUDT(), nullable = false))
  }

  override def copy(extra: ParamMap): SimilarityVectorGenerator = defaultCopy(extra)
}
