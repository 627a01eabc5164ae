package org.talend.dataquality.reconciliation.indexing.api

import org.apache.spark.sql.Row

/**
 * Example: builds the match index of the records CSV in Elasticsearch 6 at 127.0.0.1:port
 * (argument, default 9200), then searches it for two new records.
 */
object MatchIndexExample {

  def main(args: Array[String]): Unit = {
    val port = if (args.nonEmpty) args(0).toInt else 9200
    import MatchModels._
    MatchIndex.create(records, "127.0.0.1", port, "persons", 100, pairingModel, 30, 100, flagReset = true)
    println(s"Index 'persons' built from ${records.count()} records")

    val queries = spark.createDataFrame(spark.sparkContext.parallelize(Seq(Row("Jon Smyth", "London", 34),
      Row("Zoe Quill", "Nome", 70))), records.schema)
    val (matches, noMatch) = MatchIndexPredict.search(queries, "127.0.0.1", port, "persons", pairingModel, matchingModel,
      hasNoMatchConnection = true, noMatchLabel = "non-match", maxWaitTimeInSeconds = 30, maxBulkSize = 100)
    println("Matches found in the index:")
    matches.show(100, false)
    println("Records without a match:")
    noMatch.get.show(100, false)
    spark.stop()
    // the Elasticsearch clients of the Spark tasks keep their I/O threads
    sys.exit(0)
  }
}
