/*
 * Splits input records into exact duplicates and unique records, next to the suspect pairs passed
 * in. Both optional outputs come from one grouped count over every input column, built and
 * persisted only when either output is requested; unique rows also exclude rows found in the
 * suspect output.
 */
package org.talend.dataquality.reconciliation.util

import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.functions.col
import org.apache.spark.storage.StorageLevel

private[reconciliation] object MatchResultSplitter {

  case class MatchResults(suspectOut: DataFrame, uniqueOut: Option[DataFrame], exactOut: Option[DataFrame])

  /**
    * Split the matching results.
    */
  def compute(
               dfIn: DataFrame,
               suspectOut: DataFrame,
               hasUniqueOut: Boolean = false,
               hasExactOut: Boolean = false,
               cntColName: String = "cnt_" + System.currentTimeMillis()
             ): MatchResults = {

    // Without exact output the count column never leaves this method and its name gets a second
    // timestamp appended; with exact output the caller's name is kept, as exactOut carries that
    // column.
    val countColName = if (!hasExactOut) {
      cntColName + System.currentTimeMillis()
    } else {
      cntColName
    }

    val countedDF = if (hasExactOut || hasUniqueOut) {
      Some(cnt(dfIn, countColName).persist(StorageLevel.MEMORY_AND_DISK_SER))
    } else {
      None
    }

    val exactOut = if (hasExactOut) {
      // One row per distinct record seen more than once, e.g. a record repeated 3 times gives one
      // row with count 3.
      Some(countedDF.get.filter(s"$countColName > 1"))
    } else {
      None
    }

    val uniqueOut = if (hasUniqueOut) {
        // Records seen once, minus any present in the suspect rows projected to the input columns.
        Some(countedDF.get.filter(s"$countColName <= 1")
          .drop(col(countColName))
          .except(suspectOut.select(dfIn.columns.map(col): _*)))
    } else {
      None
    }

    MatchResults(suspectOut, uniqueOut, exactOut)
  }

  private def cnt(dfIn: DataFrame, cntColName: String) = {
    // column names are backtick-quoted so they are read as identifiers only
    val allCols = dfIn.columns.map(c => "`" + c.replace("`", "``") + "`").mkString(", ")
    // Replaces any temp view already named dfIn in the session.
    dfIn.createOrReplaceTempView("dfIn")
    // Grouping by every column returns each distinct row once, with its number of occurrences.
    dfIn.sqlContext.sql(s"SELECT *, COUNT(1) AS $cntColName FROM dfIn GROUP BY $allCols")
  }
}
