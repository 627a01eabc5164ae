package org.talend.dataquality.reconciliation.api

import org.apache.spark.ml.{ Pipeline, PipelineModel, PipelineStage }
import org.apache.spark.sql.DataFrame
import org.apache.spark.storage.StorageLevel
import org.talend.dataquality.reconciliation.ml.transformer._
import org.talend.dataquality.reconciliation.util.MatchResultSplitter.MatchResults
import org.talend.dataquality.reconciliation.util.{ FixedColsNames, MatchPreprocessor, MatchResultSplitter, PairsReshaping }

import scala.util.Random

/**
 * The complete ML pipeline for record pairing (or called candidate generator, blocking+filtering)
 * in record matching.
 * - Blocking: suffix array blocking
 */
object MatchPairing extends FixedColsNames {

  /**
   * timestamp is used to create unique column names
   */
  val timestamp = System.currentTimeMillis

  /**
   * The major configuration case class for this pipeline
   *
   * @param blockingColNames        column names of attributes used for blocking
   * @param hasExactOut             whether to split exact records in output
   * @param hasUniqueOut            whether to split unique records in output
   * @param minSuffixLength         the minimum length of suffix
   * @param maxBlockSize            the maximum size of a block in post block purging
   * @param filteringThreshold      the threshold of filtering function
   * @param hasSuspectSamplingOut   whether to provide extra suspect sampling file
   * @param suspectSamplingSize     the size limit of the sampling file
   * @param seed                    the random seed
   */
  case class Config(
                     blockingColNames: Array[String],
                     hasExactOut: Boolean = false,
                     hasUniqueOut: Boolean = false,
                     hasSuspectSamplingOut: Boolean = false,
                     minSuffixLength: Int,
                     maxBlockSize: Int,
                     filteringThreshold: Double,
                     suspectSamplingSize: Int = 10000,
                     seed: Option[Long] = None
                   )

  /**
   * The main method for the complete ML pipeline
   *
   * @param dfIn        input dataframe
   * @param otherStages other preprocessing stages if any
   * @param config      configuration
   * @return            trained blocking pipeline model, trained suspect pairing pipeline
   *                    model, match results and suspect sampling output
   */
  def run(
           dfIn: DataFrame,
           otherStages: Array[PipelineStage] = Array.empty,
           config: Config
         ): (PipelineModel, PipelineModel, MatchResults, Option[DataFrame]) = {

    // Fails fast on empty input. head(1) fetches at most one row instead of counting the whole
    // frame.
    require(!dfIn.head(1).isEmpty, "zero (0) rows input!")

    // 1. blocking
    import config._

    // 1.1 blocking key generation
    val bkvColName = "bkv_" + timestamp
    // The timestamp suffix keeps the key column from clashing with input columns. It is fixed per
    // JVM, so every run in one process reuses the same name.
    val blockingKeyGenerator = new BKVConstructor()
      .setInputCols(blockingColNames)
      .setOutputCol(bkvColName)

    // 1.2 suffix array blocking
    val suffixArrayBlocking = new SuffixArrayBlocking()
      .setInputCol(bkvColName)
      .setOutputCol("PAIR_ID")
      .setMinSuffixLength(minSuffixLength)
      .setMaxBlockSize(maxBlockSize)

    // Stage order matters: otherStages run first, then the key generator writes bkvColName, which
    // suffix array blocking reads.
    val blockingPM = new Pipeline()
      .setStages(otherStages :+ blockingKeyGenerator :+ suffixArrayBlocking)
      .fit(dfIn)

    // Persisted because this frame is read twice: once to fit filteringPM and again when filtering
    // with it.
    val suspectPairsDF = MatchPreprocessor
      .blocking(dfIn, blockingPM)
      .persist(StorageLevel.MEMORY_AND_DISK_SER)

    // 2. Filtering
    val filteringStep =
      new FilteringStep()
        .setInputCols(PairsReshaping.appendSuffix2ColNames(blockingColNames))
        .setOutputCol("SCORE")
        .setThreshold(filteringThreshold)
    // With no seed, the filtering step keeps its own default.
    if (seed.isDefined) filteringStep.setSeed(seed.get)

    val filteringPM = new Pipeline()
      .setStages(Array(filteringStep))
      .fit(suspectPairsDF)

    // Persisted because both the vertical output and the optional sampling read it.
    val filteredSuspectPairsDF = MatchPreprocessor
      .filtering(suspectPairsDF, filteringPM)
      .persist(StorageLevel.MEMORY_AND_DISK_SER)

    val suspectOut = PairsReshaping
      .verticalize(filteredSuspectPairsDF)
      .persist(StorageLevel.MEMORY_AND_DISK_SER)

    val suspectSamplingOut: Option[DataFrame] = if(hasSuspectSamplingOut) {
      // Samples without replacement, so at most suspectSamplingSize rows, all collected to the
      // driver. Without a configured seed the sample changes on every run.
      val sample = filteredSuspectPairsDF.rdd.takeSample(false, suspectSamplingSize, seed.getOrElse(Random.nextLong))
      val rdd = dfIn.sqlContext.sparkContext.makeRDD(sample)
      // The sampled rows are rebuilt with the filtered pairs' schema so verticalize gets the same
      // columns as for suspectOut.
      Some(PairsReshaping.verticalize(dfIn.sqlContext.createDataFrame(rdd, filteredSuspectPairsDF.schema)))
    } else None

    val matchResults = MatchResultSplitter.compute(dfIn, suspectOut, hasUniqueOut, hasExactOut, "COUNT")

    (blockingPM, filteringPM, matchResults, suspectSamplingOut)

  }
}
