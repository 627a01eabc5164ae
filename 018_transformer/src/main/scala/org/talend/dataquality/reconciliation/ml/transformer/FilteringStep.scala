package org.talend.dataquality.reconciliation.ml.transformer

import java.util.Random

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param._
import org.apache.spark.ml.util._
import org.apache.spark.sql.{DataFrame, Dataset, Row}
import org.apache.spark.sql.functions.col
import org.apache.spark.sql.types._
import org.apache.spark.sql.functions.udf
import org.apache.spark.sql.functions.struct

import scala.util.Random.nextLong
import org.talend.dataquality.reconciliation.ml.param.{HasInputCols, HasOutputCol}
import org.talend.dataquality.record.linkage.attribute._

/**
  * Filters candidate pairs.
  * A sample of pairs is used to compute, for each pair of blocking columns and each similarity measure, the percentiles of the similarities.
  * Every pair is then scored from these percentiles, and pairs whose score is below the filtering threshold are removed.
  */
class FilteringStep(override val uid: String)
  extends Transformer with HasInputCols with HasOutputCol {

  def this() = this(Identifiable.randomUID("FilteringStep"))

  val PercentileSamplingSize = 10000

  def setInputCols(value: Array[String]): this.type = set(inputCols, value)

  def setOutputCol(value: String): this.type = set(outputCol, value)

  val filteringThreshold: DoubleParam = new DoubleParam(this, "filtering threshold", "filtering threshold (between 0 and 1)", ParamValidators.inRange(0.0, 1.0))

  setDefault(filteringThreshold, 0.3)

  def setThreshold(value: Double): this.type = set(filteringThreshold, value)

  def getThreshold: Double = $(filteringThreshold)

  val seed: LongParam = new LongParam(this, "seed", "random seed")
  val r = new Random()
  setDefault(seed, nextLong())

  def setSeed(value: Long): this.type = {
    r.setSeed($(seed))
    set(seed, value)
  }

  def getSeed: Long = $(seed)

  val similarityPrecision: DoubleParam = new DoubleParam(this, "similarity precision", "Precision of the similarity (between 0 and 1)", ParamValidators.inRange(0.0, 1.0))

  setDefault(similarityPrecision, 0.01)

  def setSimilarityPrecision(value: Double): this.type = set(similarityPrecision, value)

  def getSimilarityPrecision: Double = $(similarityPrecision)

  override def transform(dataset: Dataset[_]): DataFrame = {
    val df = dataset.toDF()
    //Filter the false pairs out of the list of candidates
    val outputSize: Int = (1 / $(similarityPrecision)).round.toInt
    val blockingColNames: Array[String] = $(inputCols).distinct
    transformSchema(df.schema)
    //ordering of scored pairs by their score
    implicit val ord: Ordering[(Row, Double)] = new Ordering[(Row, Double)] {
      override def compare(x: (Row, Double), y: (Row, Double)): Int = x._2.compareTo(y._2)
    }
    //random sample (pairs still indexed)
    val sampleDF: Array[Row] = df.rdd.takeSample(withReplacement = false, PercentileSamplingSize, seed = getSeed)
    val colNames: Array[String] = df.columns

    //Precompute the percentile of each similarity measure, then the % of pairs to keep
    val lMeasures = List[AbstractAttributeMatcher](new LevenshteinMatcher, new JaroWinklerMatcher, new ExactIgnoreCaseMatcher)

    //array of Columns Pair
    val blockingColNamesPair: Array[Array[String]] = blockingColNames.sliding(2, 2).toArray

    //compute all the percentile required
    val percentile: Array[List[Array[Double]]] = blockingColNamesPair.map(colPair => {
      // Both names are found here because transformSchema has already looked up every input column
      // in the schema.
      val col1 = colNames.indexOf(colPair(0))
      val col2 = colNames.indexOf(colPair(1))
      computePercentile(sampleDF, lMeasures, outputSize, col1, col2)
    })
    //precompute the mapping index for all blocking columns
    val mapIndex: Map[String, Int] = colNames.zipWithIndex.toMap
    val computePercRow = {
      udf((pairedRow: Row) => {
        //for each pair, get the percentile and find the minimum
        blockingColNamesPair.map(colsPair => {
          val str1 = Option(pairedRow.get(mapIndex(colsPair(0)))).map(_.toString).orNull
          val str2 = Option(pairedRow.get(mapIndex(colsPair(1)))).map(_.toString).orNull

          // A column pair's score is its best percentile across measures, and the pair of rows
          // keeps only the lowest of those scores across column pairs.
          lMeasures.map(measure => {
            val m = measure.getMatchingWeight(str1, str2)
            // For m between 0 and 1 this is 0 to outputSize, within the outputSize + 1 entries;
            // e.g. m = 0.837 with outputSize 100 reads entry 83.
            val indexPerc = (m * outputSize).toInt
            val indexCol = blockingColNamesPair.indexOf(colsPair)
            val indexMeasure = lMeasures.indexOf(measure)

            percentile(indexCol)(indexMeasure)(indexPerc)
          }).reduceLeft(_ max _)
        }).reduceLeft(_ min _)
      })
    }
    //TODO possiblity to add the filtering threshold as UDF constant?
    val blockingColHorizontal = df.columns.map(colName => df.col(colName))
    // Every column goes into the struct in frame order, so the positions in mapIndex match the
    // fields of the row the UDF receives.
    val addedColumn = df.select(col("*"), computePercRow(struct(blockingColHorizontal: _*)).as($(outputCol)))
    // Rows scoring exactly the threshold are kept.
    val filteredPairs = addedColumn.filter(addedColumn.col($(outputCol)) >= getThreshold)

    filteredPairs
  }

  /** *
    * Compute the percentile given the pairs distance
    *
    * @param pairs      sample of pair
    * @param lMeasures  different measure used
    * @param outputSize size of the vector for percentile
    * @param col1Index  index of serialized column 1
    * @param col2Index  index of serialized column 2
    * @return the percentile for all the measures required
    * @note Method to override to support more complex similarities
    */
  def computePercentile(pairs: Array[Row], lMeasures: List[AbstractAttributeMatcher], outputSize: Int, col1Index: Int, col2Index: Int): List[Array[Double]] = {
    lMeasures.map(measureType => {
      val similarities = pairs.map(pair => measureType.getMatchingWeight(Option(pair.get(col1Index)).map(_.toString).orNull, Option(pair.get(col2Index)).map(_.toString).orNull))
      percentileMeasure(similarities, outputSize)
    })
  }

  /**
    * Compute the percentile for a given measure and the values computed on the column values
    *
    * @param similarities list of similarities
    * @param outputSize   how many percentile you want to display
    * @return an array of the percentile value
    */
  def percentileMeasure(similarities: Array[Double], outputSize: Int): Array[Double] = {
    // Each output entry is the fraction of the sample at or below a similarity step.
    require(outputSize >= 1, "The size has to be strictly positive")

    val sorted = similarities.sorted
    val sampleSize = sorted.size
    // Sorting puts negative values first, so span takes all of them.
    val (beforeT, afterT) = sorted.span(_ < 0) //find the zone where similarity are not defined

    // Entry 0 counts negatives and entry i counts values up to i / outputSize. For example, [-1,
    // 0.2, 0.5, 1.0] with outputSize 2 gives counts 1, 3, 4 and so [0.25, 0.75, 1.0].
    val output = new Array[Int](outputSize + 1)
    output(0) = beforeT.size

    var remainingTable = afterT
    for (iter <- 1 to outputSize) {
      val curr: Double = iter.toDouble / outputSize
      // The prefix is contiguous because remainingTable stays sorted. Values above 1 are never
      // counted.
      val (before, after) = remainingTable.span(_ <= curr)
      output(iter) = output(iter - 1) + before.size
      remainingTable = after
    }
    // On an empty sample this divides by zero and every entry is NaN.
    output.map(_.toDouble / sampleSize)
  }

  override def copy(extra: ParamMap): FilteringStep = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    val inputColNames: Array[String] = $(inputCols)
    val outputColName = $(outputCol)
    val inputDataTypes = inputColNames.map(name => schema(name).dataType)
    inputDataTypes.foreach {
      case _: NumericType | BooleanType | DateType | StringType => //do nothing
      case other =>
        throw new IllegalArgumentException(s"Data type $other is not supported.")
    }
    // The output column is appended, so an existing one of the same name would be duplicated.
    if (schema.fieldNames.contains(outputColName)) {
      throw new IllegalArgumentException(s"Output column $outputColName already exists.")
    }
    new StructType(schema.fields :+ new StructField(outputColName, DoubleType, nullable = true))
  }

}
