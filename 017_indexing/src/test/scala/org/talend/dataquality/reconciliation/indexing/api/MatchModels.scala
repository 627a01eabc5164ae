/*
 * Provides the local Spark session, the records and the two trained models that the indexing tests
 * and example share, reading the CSV files of 015_org. Every member is lazy, so the session starts
 * and the models train on first use, once per JVM. Both models are trained through the same
 * MatchPairing and MatchModel APIs as in 015_org.
 */
package org.talend.dataquality.reconciliation.indexing.api

import java.nio.file.Files

import org.apache.spark.ml.PipelineModel
import org.apache.spark.sql.{DataFrame, SparkSession}
import org.talend.dataquality.reconciliation.api.{MatchModel, MatchPairing}

/**
 * Local Spark and the pairing and matching models trained on the small CSV files of 015_org.
 */
object MatchModels {

  /**
   * This path is relative, so it resolves only when the working directory is the 017_indexing
   * module.
   */
  val dir = "../015_org/src/test/resources/match/"

  /**
   * getOrCreate returns any session already running in the JVM; the checkpoint directory is set
   * here as well.
   */
  lazy val spark: SparkSession = {
    val session = SparkSession.builder().master("local[2]").appName("match-index")
      .config("spark.sql.shuffle.partitions", "2").config("spark.ui.enabled", "false").getOrCreate()
    session.sparkContext.setCheckpointDir(Files.createTempDirectory("match-checkpoint").toString)
    session
  }

  def readCsv(path: String): DataFrame = spark.read.option("header", "true").option("inferSchema", "true").csv(path)

  lazy val records: DataFrame = readCsv(dir + "persons.csv")

  /**
   * Only the first element of the pairing result, the blocking pipeline, is kept as pairingModel.
   */
  lazy val pairingModel: PipelineModel = MatchPairing.run(records, config = MatchPairing.Config(Array("name", "city"),
    minSuffixLength = 3, maxBlockSize = 4, filteringThreshold = 0.3, seed = Some(42L)))._1

  /**
   * The metric, grid and seed are the same as in MatchExample, so both train the same kind of
   * model.
   */
  lazy val matchingModel: PipelineModel = MatchModel.run(readCsv(dir + "pairs.csv"), MatchModel.Config("LABEL",
    Array("name", "city", "age"), MatchModel.ParamRange(2, 4, 2), MatchModel.ParamRange(2, 3, 1), "f1", 2, 1.0, "auto",
    32, 0.0, 1, "gini", seed = Some(7L)))
}
