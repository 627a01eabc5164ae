/*
 * Runs the whole matching flow on two CSV files and prints each result. First it trains the
 * pairing pipelines on the records. Then it trains the matching model on the labelled pairs.
 * MatchPredict then applies all three to the same records. The blocking and filtering models from
 * MatchPairing.run are the ones passed on to MatchPredict.run, so pairing must run first.
 */
package org.talend.dataquality.reconciliation.api

/**
 * Example: trains the pairing and the matching model on small CSV files, then predicts.
 * Arguments: records CSV (name, city, age), labelled pairs CSV (the same columns and LABEL).
 */
object MatchExample {

  def main(args: Array[String]): Unit = {
    val dir = "src/test/resources/match/"
    // The default paths are relative, so they resolve only when the program runs from the
    // directory that holds src/test/resources.
    val records = LocalSpark.readCsv(if (args.length > 0) args(0) else dir + "persons.csv")
    val pairs = LocalSpark.readCsv(if (args.length > 1) args(1) else dir + "pairs.csv")

    // The fourth element is the sampling output, which is ignored here; the first two are the
    // pipelines reused at prediction.
    val (blockingPM, filteringPM, pairing, _) = MatchPairing.run(records, config = MatchPairing.Config(
      Array("name", "city"), hasExactOut = true, hasUniqueOut = true, minSuffixLength = 3, maxBlockSize = 4,
      filteringThreshold = 0.3, seed = Some(42L)))
    println("Candidate pairs:")
    pairing.suspectOut.show(100, false)

    val model = MatchModel.run(pairs, MatchModel.Config("LABEL", Array("name", "city", "age"),
      MatchModel.ParamRange(2, 4, 2), MatchModel.ParamRange(2, 3, 1), "f1", 2, 1.0, "auto", 32, 0.0, 1, "gini",
      seed = Some(7L)))
    val (importances, colNames, metricNames) = MatchModel.extractFeaturesImportance(model, Array("name", "city", "age"), pairs.schema)
    println(s"Feature importances (${metricNames.mkString(", ")}):")
    // importances.get(i) belongs to column i and holds one value per entry of metricNames.
    colNames.indices.foreach(i => println(s"  ${colNames(i)}: ${importances.get(i)}"))

    val results = MatchPredict.run(records, blockingPM, filteringPM, model, hasExactOut = true, hasUniqueOut = true,
      labelsNeedGroup = Array("match"), checkpointInterval = 2)
    println("Suspect records, grouped:")
    results.suspectOut.orderBy("GROUP_ID").show(100, false)
    println("Unique records:")
    // uniqueOut and exactOut are Options; get works here because both has...Out flags are true in
    // the call above.
    results.uniqueOut.get.show(100, false)
    println("Exact duplicates:")
    results.exactOut.get.show(100, false)
    LocalSpark.session.stop()
  }
}
