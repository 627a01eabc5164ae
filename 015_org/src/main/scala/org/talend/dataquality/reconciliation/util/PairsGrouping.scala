package org.talend.dataquality.reconciliation.util

import org.apache.spark.sql.functions._
import org.apache.spark.sql.types.StringType
import org.apache.spark.sql.{ DataFrame, Row }
import org.graphframes._

private[reconciliation] object PairsGrouping extends FixedColsNames {

  // Column names need renaming, either they are already in v/eColNames, or for avoiding further confliction
  val renamedColSet = Set("id", "src", "dst")

  /**
   *
   * 1. Indexing/hashing the pairs to generate vertices
   * 2. Reshaping the pairs to generate graph edges
   * 3. Using GraphFrames to get connected components of matching pairs
   *
   * @param labeledSuspectPairs suspect pairs picked from blocking result,
   *                            each row gets a label after machine learning step
   * @param orgColNames original headers of the input data, used in the component output
   * @param matchingColNames columns hashed to build the record ids
   * @param labelColName label column name
   * @param labelsNeedGroup labels by which the program filters df rows before grouping
   * @param checkpointInterval interval in the iterative algorithm to ensure long lineage
   *                           doesn't causing crash of the algorithm.
   * @return a dataframe with a component column recording the existence of pairs
   */
  def connectedComponents(
    labeledSuspectPairs: DataFrame,
    orgColNames: Array[String],
    matchingColNames: Array[String],
    labelColName: String,
    labelsNeedGroup: Array[String],
    checkpointInterval: Int = 2): DataFrame = {

    // The same timestamp must reach the renaming, hashing and reverting steps, since each rebuilds
    // the renamed names from it.
    val timestamp = System.currentTimeMillis

    val dfColNamed = checkAndRenameCols(labeledSuspectPairs, timestamp)

    // One graph is built per label, so a component never spans labels; an empty labelsNeedGroup
    // makes the reduceLeft below throw.
    val dfsByLabels = labelsNeedGroup.map(label => dfColNamed.where(col(labelColName) === label).cache)

    // GraphFrames takes two schemas: vertices (id, attributes...), edges (src, dst)
    val dfGrouped = dfsByLabels.map { dfPairs =>
      val indexedPairs = indexingRecords(dfPairs, matchingColNames, timestamp).cache

      // Column names of the vertices, the renamed ones carrying the timestamp
      val colNames = orgColNames.map { colName =>
        // Matches the renaming above, e.g. "id" becomes "id_<timestamp>" once the suffix is gone.
        if (renamedColSet.contains(colName))
          colName + "_" + timestamp
        else
          colName
      }
      val v = PairsReshaping
        .verticalize(indexedPairs, false)
        .select(("id" +: colNames :+ labelColName :+ "probability").map(col): _*)
        .dropDuplicates("id" +: colNames :+ labelColName)
        .cache

      val e = indexedPairs.select(col("id_1").as("src"), col("id_2").as("dst"))

      val g = GraphFrame(v, e)
      // Checkpointing needs a checkpoint directory set on the SparkContext.
      g.connectedComponents.setCheckpointInterval(checkpointInterval).run().cache

    } reduceLeft (_ union _)

    revertColNames(dfGrouped, timestamp)
  }

  /**
   * Create ids for pairs in vertical format
   *
   * record 1_2, record 1_1, ID 1_2, ID 1_1
   * +------------+------------+-------------------+-------------------+
   * |record 1_2  |record 1_1  |ID 1_2             |ID 1_1             |
   * +------------+------------+-------------------+-------------------+
   * |record 2_2  |record 2_1  |2710325558251383152|2710325558251383152|
   * |record 3_2  |record 3_1  |7552229172323478849|7552229172323478849|
   * +------------+------------+-------------------+-------------------+
   *
   */
  private def indexingRecords(horPairs: DataFrame, matchingColNames: Array[String], timestamp: Long): DataFrame = {

    /**
     * Temporarily convert input col to string for the hash function
     */
    def inputCol2String(suffix: String) =
      matchingColNames.map { colName =>
        // The suffix is cut by length only, so every matching column name must end in a suffix as
        // long as s1 and s2.
        val verColName = colName.dropRight(suffix.length)
        val horColName = if (renamedColSet.contains(verColName)) {
          verColName + "_" + timestamp + suffix
        } else {
          verColName + suffix
        }
        horPairs(horColName).cast(StringType).as(verColName + "_string_" + timestamp)
      }

    // The timestamp also serves as the join separator, e.g. values ("a","b") with timestamp 123
    // become "a123b" before hashing.
    val concatFunc = udf((r: Row) => r.mkString(timestamp.toString).getBytes)

    horPairs.select(
      col("*"),
      crc32(
        concatFunc(
          struct(inputCol2String(PairsReshaping.PairSuffix().s1): _*)
        )
      ).as("id_1"),
      crc32(
        concatFunc(
          struct(inputCol2String(PairsReshaping.PairSuffix().s2): _*)
        )
      ).as("id_2")
    )
  }

  /**
   * Rename columns in case there are columns with the same name in vertices or belong to builtin graph column names
   */
  private def checkAndRenameCols(dfPairs: DataFrame, timestamp: Long): DataFrame = {

    // Only pair-suffixed id/src/dst are renamed, since after verticalizing they would clash with
    // the id, src and dst columns of GraphFrames.
    val lookup = Map(
      "id_1" -> s"id_${timestamp}_1",
      "id_2" -> s"id_${timestamp}_2",
      "src_1" -> s"src_${timestamp}_1",
      "src_2" -> s"src_${timestamp}_2",
      "dst_1" -> s"dst_${timestamp}_1",
      "dst_2" -> s"dst_${timestamp}_2"
    )

    dfPairs.select(
      dfPairs.columns.map(c => col(c).as(lookup.getOrElse(c, c))): _*
    )
  }

  /**
   * Restore column names after groupings
   */
  private def revertColNames(df: DataFrame, timestamp: Long): DataFrame = {
    val toStr = udf((x: Long) => x.toString)
    // The vertex id and component are dropped before "id_<timestamp>" is turned back into "id", so
    // the names cannot collide.
    val withGroupId = df.withColumn("GROUP_ID", toStr(df("component"))).drop("id").drop("component")
    val lookup = Map(
      s"id_${timestamp}" -> "id",
      s"src_${timestamp}" -> "src",
      s"dst_${timestamp}" -> "dst"
    )
    withGroupId
      .select(withGroupId.columns.map(c => col(c).as(lookup.getOrElse(c, c))): _*)
      .orderBy("GROUP_ID")
  }
}
