package org.talend.dataquality.reconciliation.api

import java.nio.file.Files

import org.apache.spark.sql.{DataFrame, SparkSession}

/**
 * The local Spark session of the tests and the example (one per JVM), with the checkpoint
 * directory that grouping needs.
 */
object LocalSpark {

  lazy val session: SparkSession = {
    val spark = SparkSession.builder().master("local[2]").appName("match")
      .config("spark.sql.shuffle.partitions", "2").config("spark.ui.enabled", "false").getOrCreate()
    spark.sparkContext.setCheckpointDir(Files.createTempDirectory("match-checkpoint").toString)
    spark
  }

  def readCsv(path: String): DataFrame =
    session.read.option("header", "true").option("inferSchema", "true").csv(path)
}
