/*
 * Unit tests for BKVConstructor, SuffixArrayBlocking and FilteringStep on small inline DataFrames,
 * all built on the shared LocalSpark session. Each test checks what a stage outputs for
 * hand-picked keys or pairs. It also checks how the stage's parameters change that output.
 */
package org.talend.dataquality.reconciliation.ml.transformer

import org.apache.spark.sql.DataFrame
import org.junit.Assert._
import org.junit.Test
import org.talend.dataquality.reconciliation.api.LocalSpark

class TransformersTest {

  /**
   * The implicits of this session give toDF and as[String] for the local sequences.
   */
  private val spark = LocalSpark.session
  import spark.implicits._

  /**
   * Keys come back in row order, which the ordered Seq assertions rely on.
   */
  private def keys(df: DataFrame): Seq[String] = df.select("bkv").as[String].collect().toSeq

  @Test
  def bkvConstructorConcatenatesTrimsAndLowercases(): Unit = {
    val df = Seq(("  Ab", null: String, 3), ("Cd ", "Ef", 4)).toDF("name", "city", "age")
    val bkv = new BKVConstructor().setInputCols(Array("name", "city", "age", "name")).setOutputCol("bkv")
    // Trace: "  Ab" plus a null city plus 3 gives "ab3"; the repeated name column adds nothing
    // more.
    assertEquals(Seq("ab3", "cdef4"), keys(bkv.transform(df)))
    // The setters change bkv itself; with case kept and no trimming, the spaces and capitals stay.
    assertEquals(Seq("  Ab3", "Cd Ef4"), keys(bkv.setCaseSensitive(true).setTrim(false).transform(df)))
    try {
      new BKVConstructor().setInputCols(Array("name")).setOutputCol("bkv").transform(Seq(Tuple1(Array(1))).toDF("name"))
      fail("array column accepted")
    } catch {
      case e: IllegalArgumentException => assertTrue(e.getMessage.contains("not supported"))
    }
  }

  @Test
  def suffixArrayBlockingPairsRecordsSharingSuffixes(): Unit = {
    val df = Seq("smithjohn", "smythjohn", "brownpeter", "smithjohn").toDF("bkv")
    // With minSuffixLength 4, "brownpeter" shares no suffix of that length with the "...john"
    // keys.
    val blocking = new SuffixArrayBlocking().setInputCol("bkv").setOutputCol("PAIR_ID").setMinSuffixLength(4)
    val pairs = blocking.transform(df).collect().groupBy(_.getAs[String]("PAIR_ID")).values
      .map(_.map(_.getAs[String]("bkv")).toSet).toSet
    // duplicates count once; brownpeter shares no long suffix with the others
    assertEquals(Set(Set("smithjohn", "smythjohn")), pairs)
    // the suffix "john" is shared by three records: over maxBlockSize 2 its block is dropped and
    // only neighbouring keys still pair
    val df3 = Seq("xjohn", "yjohn", "zjohn").toDF("bkv")
    // setMaxBlockSize changes the shared blocking instance, so the twins check at 228 runs with
    // maxBlockSize 2 left from 225.
    def pairsOf(maxBlockSize: Int) = blocking.setMaxBlockSize(maxBlockSize).transform(df3).collect()
      .groupBy(_.getAs[String]("PAIR_ID")).values.map(_.map(_.getAs[String]("bkv")).toSet).toSet
    // With maxBlockSize 3, the three-record "john" block is kept, so all three pairs come out.
    assertEquals(Set(Set("xjohn", "yjohn"), Set("yjohn", "zjohn"), Set("xjohn", "zjohn")), pairsOf(3))
    assertEquals(Set(Set("xjohn", "yjohn"), Set("yjohn", "zjohn")), pairsOf(2))
    // the block of the last (here the only) suffix pairs its records too
    val twins = Seq((1, "abcd"), (2, "abcd")).toDF("id", "bkv")
    // Both rows come out, and the other columns such as id are kept.
    assertEquals(Seq(1, 2), blocking.transform(twins).select("id").as[Int].collect().toSeq.sorted)
  }

  @Test
  def filteringStepDropsDissimilarPairs(): Unit = {
    val df = (Seq(("John Smith", "Jon Smith"), ("Mary Jones", "Marie Jones"), ("Karla Diaz", "Carla Diaz"))
      ++ Seq.fill(3)(("Alice Martin", "Bob Wilson"))).toDF("name_1", "name_2")
    // Only pairs whose score reaches the threshold 0.5 stay; the three unrelated pairs are
    // dropped.
    val step = new FilteringStep().setInputCols(Array("name_1", "name_2")).setOutputCol("SCORE").setThreshold(0.5).setSeed(1L)
    val kept = step.transform(df).select("name_1").as[String].collect().toSet
    assertEquals(Set("John Smith", "Mary Jones", "Karla Diaz"), kept)
    // entry 0 counts undefined (negative) similarities, entry i those up to i / outputSize
    assertArrayEquals(Array(0.25, 0.75, 1.0), step.percentileMeasure(Array(1.0, -1, 0.5, 0.2), 2), 1e-9)
  }

  @Test
  def filteringStepScoresNumericColumns(): Unit = {
    // Integer columns are scored too; threshold 0.0 keeps all three pairs, even 20 against 71.
    val df = Seq((34, 34), (34, 35), (20, 71)).toDF("age_1", "age_2")
    val step = new FilteringStep().setInputCols(Array("age_1", "age_2")).setOutputCol("SCORE").setThreshold(0.0).setSeed(1L)
    assertEquals(3L, step.transform(df).count())
  }
}
