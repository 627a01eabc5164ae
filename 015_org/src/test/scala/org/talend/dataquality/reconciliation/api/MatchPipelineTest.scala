/*
 * Tests pairing, model tuning and prediction against the persons and pairs CSV files, whose
 * contents fix the names asserted. The companion object trains the pairing pipelines and the
 * matching model lazily. Every test instance that touches them shares the one result, whatever
 * order the tests run in. Prediction tests reuse both trained results, while the rejection tests
 * train their own on bad input and expect an IllegalArgumentException.
 */
package org.talend.dataquality.reconciliation.api

import org.apache.spark.sql.{DataFrame, Row}
import org.apache.spark.sql.functions.col
import org.junit.Assert._
import org.junit.Test

/**
 * JUnit creates a new instance for each test, so the shared trained state lives here rather than
 * in the class.
 */
object MatchPipelineTest {
  val dir = "src/test/resources/match/"
  lazy val records: DataFrame = LocalSpark.readCsv(dir + "persons.csv")
  lazy val pairs: DataFrame = LocalSpark.readCsv(dir + "pairs.csv")
  val matchingCols = Array("name", "city", "age")

  /**
   * hasSuspectSamplingOut with suspectSamplingSize 2 is what the sampling assertions in
   * pairingBlocksFiltersAndSplits count on: 2 pair ids, 4 rows.
   */
  lazy val pairing = MatchPairing.run(records, config = MatchPairing.Config(Array("name", "city"), hasExactOut = true,
    hasUniqueOut = true, hasSuspectSamplingOut = true, minSuffixLength = 3, maxBlockSize = 4, filteringThreshold = 0.3,
    suspectSamplingSize = 2, seed = Some(42L)))

  /**
   * The grid covers 2 and 4 trees, and depths 2 and 3; modelTunesAndReportsImportances checks that
   * the best values fall in these sets.
   */
  lazy val model = MatchModel.run(pairs, MatchModel.Config("LABEL", matchingCols, MatchModel.ParamRange(2, 4, 2),
    MatchModel.ParamRange(2, 3, 1), "accuracy", 2, 1.0, "auto", 32, 0.0, 1, "gini", seed = Some(7L)))
}

class MatchPipelineTest {

  import MatchPipelineTest._

  /**
   * The condition "true" keeps every row; only the first selected column, name, is read.
   */
  private def names(df: DataFrame, where: String): Set[String] =
    df.where(where).select("name").collect().map(_.getString(0)).toSet

  @Test
  def pairingBlocksFiltersAndSplits(): Unit = {
    val (blockingPM, filteringPM, results, sampling) = pairing
    // A stage uid is its prefix, then an underscore, then a random part, so the text before the
    // first underscore names the stage.
    assertEquals(Seq("BKVConstructor", "SuffixArrayBlocking"), blockingPM.stages.map(_.uid.split("_")(0)).toSeq)
    assertTrue(filteringPM.stages.head.uid.startsWith("FilteringStep"))
    // the sampling output holds suspectSamplingSize pairs, two rows each
    assertEquals(4, sampling.get.count())
    assertEquals(2, sampling.get.select("PAIR_ID").distinct().count())
    // pairs come as two rows sharing a PAIR_ID; the second row holds the filtering score
    val pairsById = results.suspectOut.collect().groupBy(_.getAs[String]("PAIR_ID")).values
      .map(_.map(_.getAs[String]("name")).toSet).toSet
    assertTrue(pairsById.contains(Set("Mary Jones", "Marie Jones")))
    assertTrue(pairsById.contains(Set("Carla Diaz", "Karla Diaz")))
    // Alice Martin shares no pair with anyone and must not appear in any pair.
    assertFalse(pairsById.exists(_.contains("Alice Martin")))
    // No pair scoring below filteringThreshold 0.3 may survive filtering.
    assertTrue(results.suspectOut.where(col("SCORE") < 0.3).isEmpty)
    // Emma Lewis is the only exact duplicate: one row, with the long 2 as its last field.
    assertEquals(Set(Row("Emma Lewis", "Oslo", 30, 2L)), results.exactOut.get.collect().toSet)
    val unique = names(results.uniqueOut.get, "true")
    assertTrue(unique.contains("Alice Martin"))
    // Records that are exact duplicates or that belong to a pair must not count as unique.
    assertFalse(unique.contains("Emma Lewis") || unique.contains("Mary Jones"))
  }

  @Test
  def pairingRejectsEmptyInput(): Unit = {
    try {
      // limit(0) keeps the schema but no rows; only an IllegalArgumentException is caught, so any
      // other exception fails the test.
      MatchPairing.run(records.limit(0), config = MatchPairing.Config(Array("name"), minSuffixLength = 3,
        maxBlockSize = 4, filteringThreshold = 0.3))
      fail("empty input accepted")
    } catch {
      case e: IllegalArgumentException => assertTrue(e.getMessage.contains("zero (0) rows"))
    }
  }

  @Test
  def modelTunesAndReportsImportances(): Unit = {
    val stages = model.stages.map(_.uid.split("_")(0)).toSeq
    // The stages run in this order: similarity vector first, then strIdx, then rfc.
    assertEquals(Seq("SimilarityVectorGenerator", "strIdx", "rfc"), stages)
    assertTrue(Set(2, 4).contains(MatchModel.get_bestNumTrees()))
    assertTrue(Set(2, 3).contains(MatchModel.get_bestMaxDepth()))
    assertTrue(MatchModel.get_bestMetric() > 0.5 && MatchModel.get_bestMetric() <= 1.0)

    val (importances, colNames, metricNames) = MatchModel.extractFeaturesImportance(model, matchingCols, pairs.schema)
    // Equality always comes first, followed by the string similarities.
    assertArrayEquals(Array[AnyRef]("Equality", "Levenshtein", "JaroWinkler"), metricNames.asInstanceOf[Array[AnyRef]])
    assertArrayEquals(matchingCols.asInstanceOf[Array[AnyRef]], colNames.asInstanceOf[Array[AnyRef]])
    // string columns give one importance per metric, the integer age only Equality
    val age = importances.get(2)
    assertFalse(age.get(0).isNaN)
    assertTrue(age.get(1).isNaN && age.get(2).isNaN)
    // Across all columns and metrics, the defined importances sum to 1.
    val total = (0 until 3).map(i => importances.get(i).toArray.map(_.asInstanceOf[Double]).filterNot(_.isNaN).sum).sum
    assertEquals(1.0, total, 1e-6)
  }

  @Test
  def modelRejectsHeaderReadAsData(): Unit = {
    // With header off, the header line becomes a data row; toDF gives the four columns their usual
    // names.
    val withHeaderRow = LocalSpark.session.read.option("header", "false").csv(dir + "pairs.csv").toDF("name", "city", "age", "LABEL")
    try {
      MatchModel.run(withHeaderRow, MatchModel.Config("LABEL", matchingCols, MatchModel.ParamRange(2, 2, 1),
        MatchModel.ParamRange(2, 2, 1), "f1", 2, 1.0, "auto", 32, 0.0, 1, "gini"))
      fail("header row accepted as data")
    } catch {
      case e: IllegalArgumentException => assertTrue(e.getMessage.contains("header"))
    }
  }

  @Test
  def predictGroupsScoresAndSplits(): Unit = {
    val (blockingPM, filteringPM, _, _) = pairing
    // This reuses the pipelines trained by the shared pairing, so it matches
    // pairingBlocksFiltersAndSplits.
    val results = MatchPredict.run(records, blockingPM, filteringPM, model, hasExactOut = true, hasUniqueOut = true,
      labelsNeedGroup = Array("match"), checkpointInterval = 2)
    val suspects = results.suspectOut.collect()
    def group(name: String) = suspects.filter(_.getAs[String]("name") == name).map(_.getAs[String]("GROUP_ID")).toSet
    // Every row of Jon Smith carries one single group id.
    assertEquals(1, group("Jon Smith").size)
    assertEquals(group("Jon Smith"), group("John Smith"))
    assertEquals(group("Mary Jones"), group("Marie Jones"))
    assertNotEquals(group("Mary Jones"), group("John Smith"))
    // Only labels in labelsNeedGroup appear among the suspects, with confidences from 0.5 to 1.
    assertTrue(suspects.forall(r => r.getAs[String]("LABEL") == "match"))
    assertTrue(suspects.forall { r => val s = r.getAs[Double]("CONFIDENCE_SCORE"); s >= 0.5 && s <= 1.0 })
    assertEquals(Set("Emma Lewis"), names(results.exactOut.get, "true"))
    assertTrue(names(results.uniqueOut.get, "true").contains("Alice Martin"))
  }

  @Test
  def predictOnPairedInput(): Unit = {
    // This overload takes already paired rows; the label list and checkpoint interval are passed
    // by position, as at 157.
    val results = MatchPredict.run(pairs.drop("LABEL"), model, Array("match"), 2).collect()
    def labelsOf(name: String) = results.filter(_.getAs[String]("name") == name).map(_.getAs[String]("LABEL")).toSet
    assertEquals(Set("match"), labelsOf("Tom Haris"))
    assertEquals(Set("non-match"), labelsOf("Sara Hall") ++ labelsOf("Omar Diaz"))
    val tom = results.filter(r => r.getAs[String]("name").startsWith("Tom Har") && r.getAs[String]("LABEL") == "match")
    assertEquals(1, tom.map(_.getAs[String]("GROUP_ID")).distinct.length)
    // Rows labelled non-match get the text "null" as GROUP_ID, not a SQL null.
    assertTrue(results.filter(_.getAs[String]("LABEL") == "non-match").forall(_.getAs[String]("GROUP_ID") == "null"))
  }
}
