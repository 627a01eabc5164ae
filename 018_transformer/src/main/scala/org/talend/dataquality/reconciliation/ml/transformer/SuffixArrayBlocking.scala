package org.talend.dataquality.reconciliation.ml.transformer
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{IntParam, ParamMap, ParamValidators}
import org.apache.spark.ml.util.Identifiable
import org.apache.spark.mllib.rdd.RDDFunctions._
import org.apache.spark.sql.functions._
import org.apache.spark.sql.types.{StringType, StructField, StructType}
import org.apache.spark.sql.{DataFrame, Dataset}
import org.apache.spark.storage.StorageLevel
import org.talend.dataquality.reconciliation.ml.param.{HasInputCol, HasOutputCol}
import org.talend.dataquality.record.linkage.attribute.LCSMatcher

/**
  * This transformer takes a dataframe and an input column name.
  * It outputs a dataframe with a new column containing the block key used for blocking.
  * The block key is generated with suffix array.
  *
  * For parameter minSuffixLength and maxBlockSize, same meaning of minLengthMode and maxBlockSize
  * in Suffix Array blocking key definition, and by default, minSuffixLength set to be 3 and
  * maxBlockSize set no bound.
  *
  */
class SuffixArrayBlocking(override val uid: String) extends Transformer with HasInputCol with HasOutputCol {

  def setInputCol(value: String): this.type = set(inputCol, value)

  def setOutputCol(value: String): this.type = set(outputCol, value)

  val minSuffixLength = new IntParam(this, "minSuffixLength", "minimum suffix length (>=1)",
    ParamValidators.gtEq(1))

  def setMinSuffixLength(value: Int): this.type = set(minSuffixLength, value)

  def getMinSuffixLength: Int = $(minSuffixLength)

  val maxBlockSize = new IntParam(this, "maxBlockSize", "maximum block size (>=2)", ParamValidators.gtEq(2))

  def setMaxBlockSize(value: Int): this.type = set(maxBlockSize, value)

  def getMaxBlockSize: Int = $(maxBlockSize)

  setDefault(minSuffixLength -> 3, maxBlockSize -> Int.MaxValue)

  final val EPSILON = 1e-8

  override def transform(dataset: Dataset[_]): DataFrame = {
    val dfIn = dataset.toDF()

    // Copy parameters into local variables to avoid closure capture
    val lMbs = $(maxBlockSize)
    val lMs = $(minSuffixLength)
    val inputColName = $(inputCol)
    val outputColName = $(outputCol)

    // Initialization
    val sqlContext = dfIn.sqlContext
    import sqlContext.implicits._
    val uIDColumnName = "uID" + System.currentTimeMillis()
    // distinct runs first so duplicate rows share one id. The result is persisted because both the
    // suffix step and the final join read it.
    val dfId = dfIn.distinct().withColumn(uIDColumnName, monotonically_increasing_id()).persist(StorageLevel
      .MEMORY_AND_DISK_SER)

    val suffixIndexRdd = dfId.rdd.flatMap { row =>
        val blockKey = row.getAs[String](inputColName)
        generateSuffixArray(blockKey, lMs).map((suffix: String) => (suffix, (Array(row.getAs[Long](uIDColumnName)), 1L)))
    }.reduceByKey ((x: (Array[Long], Long), y: (Array[Long], Long)) => (x._1 ++ y._1, x._2 + y._2))
      .filter {
        // Oversized blocks are dropped before merging, so their records are never paired through
        // that suffix.
        case (suffix, (seq, count)) => count <= lMbs
      }.map(x => (x._1, x._2._1)).sortByKey()

    // Keys are sorted, so each suffix is compared only with its lexicographic successor. A closing
    // key with no ids gives the last suffix a successor, so its block is output too.
    val slidingRdd = suffixIndexRdd.union(suffixIndexRdd.sparkContext.parallelize(Seq(("", Array.empty[Long])), 1))
      .sliding(2)

    val rdd = slidingRdd.flatMap {
      case adjacentPair =>
        val suffix1 = adjacentPair.apply(0)._1
        val suffix2 = adjacentPair.apply(1)._1
        val ids1 = adjacentPair.apply(0)._2
        val ids2 = adjacentPair.apply(1)._2

        val (ids, pairId) = if ((ids1 eq ids2) || ids2.isEmpty) {
          (ids1, suffix1) //same suffix, same block, or the last suffix
        }
        else {
          val maxLen = math.max(suffix1.length(), suffix2.length())
          val lcsMatcher = new LCSMatcher()

          // Merges two neighbouring blocks when the unmatched part of the longer suffix, weighted
          // by its length, is below the minimum suffix length. EPSILON stops a value exactly equal
          // to it from counting as close.
          val highSim: Boolean = (1 - lcsMatcher.getWeight(suffix1, suffix2)) * maxLen < lMs - EPSILON //iff they share a long common substring
          if (highSim) (ids1 ++ ids2, suffix1 + "-" + suffix2) //close suffix, merge the block
          else (ids1, suffix1)

        }

        block2IndexedPair(ids, pairId)
    }.reduceByKey((s1, s2) => if (s1.length > s2.length) s1 else s2).flatMap(x => Array((x._1._1, x._2),
      (x._1._2, x._2)))

    val pairedRowRddWithIndex = rdd.toDF()

    // A record appears once for every pair it belongs to, so the output can have more rows than
    // the input.
    pairedRowRddWithIndex.join(dfId, pairedRowRddWithIndex("_1") === dfId(uIDColumnName))
      .sort("_2")
      .drop("_1")
      .drop(uIDColumnName)
      .withColumnRenamed("_2", outputColName)
  }

  override def transformSchema(schema: StructType): StructType = {
    val inputType = schema($(inputCol)).dataType
    require(inputType == StringType, s"Input type must be string type but got $inputType.")
    require(!schema.fieldNames.contains($(outputCol)),
      s"Output column ${$(outputCol)} already exists.")
    StructType(schema.fields :+ StructField($(outputCol), StringType, false))
  }

  override def copy(extra: ParamMap): SuffixArrayBlocking = defaultCopy(extra)

  def this() = this(Identifiable.randomUID("SuffixArrayBlocking"))

  /**
    * Internal function to generate a suffix array
    */
  private def generateSuffixArray(originStr: String, lMs: Int): Array[String] = {
    // For "abcde" and 3 this gives "abcde", "bcde", "cde". Strings no longer than the minimum are
    // kept whole.
    if (originStr.length > lMs) originStr.tails.takeWhile(_.length >= lMs).toArray
    else Array(originStr)
  }

  /**
    * Internal function to convert a suffix array to list of (pairwise) blocks
    *
    * @param rows       array of row ids (must not be empty)
    * @param suffixName the suffix for the key
    */
  private def block2IndexedPair(rows: Array[Long], suffixName: String): Array[((Long, Long), String)] = {
    require(rows.nonEmpty, "the original sequence can't be empty.")
    val originalDist = rows.distinct.sorted
    // A lone record forms no pair and therefore never reaches the output.
    if (originalDist.size == 1) {
      Array.empty[((Long, Long), String)]
    }
    else if (originalDist.size == 2) {
      Array(((originalDist(0), originalDist(1)), suffixName + "_0"))
    }
    else {
      // For ids 5, 7, 9 this gives (5,7)_0, (5,9)_1 and (7,9)_2.
      originalDist.combinations(2).toArray.zipWithIndex.map {
        case (pairRow, id) =>
          ((pairRow(0), pairRow(1)), suffixName + "_" + id)
      }
    }
  }

}
