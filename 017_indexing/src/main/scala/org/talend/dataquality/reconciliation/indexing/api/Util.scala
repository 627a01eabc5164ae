/*
 * Builds suffix lists of strings, looks up fitted stages in a Spark PipelineModel, and maps a
 * classifier's numeric predictions back to their original labels. labelIndexerInverse relies on
 * getStageByName to fetch both the string indexer and random forest stages.
 */
package org.talend.dataquality.reconciliation.indexing.api

import org.apache.spark.ml.PipelineModel
import org.apache.spark.sql.functions._
import org.apache.spark.sql.DataFrame

private[api] object Util extends FixedParams {

    /**
     * For "abcd" with lMs 2, tails gives abcd, bcd, cd, d and "", and takeWhile keeps abcd, bcd,
     * cd; a string no longer than lMs, or equal to REPLACE_EMPTY_VALUE, is returned alone.
     */
    def generateSuffixArray(originStr: String, lMs: Int): Seq[String] = {
        if (originStr.length > lMs && originStr != REPLACE_EMPTY_VALUE) {
            // all suffixes of at least lMs characters
            originStr.tails.takeWhile(x => x.length >= lMs).toSeq
        } else {
            Seq(originStr)
        }
    }

    def getStageByName[T](stageName: String, pm: PipelineModel): T = {
        // Matches only the uid text before the first underscore; the cast to T is unchecked, so a
        // wrong T fails where the result is used.
        pm.stages.find(_.uid.split("_")(0) == stageName)
            .getOrElse(throw new IllegalArgumentException(s"Stage: $stageName can't be found in PipelineModel"))
            .asInstanceOf[T]
    }

    def labelIndexerInverse(labeledSuspectDF: DataFrame, classificationPM: PipelineModel): DataFrame = {
        // generate mapping from index to label, in the order of the model's label array
        val strIdxModel = getStageByName[org.apache.spark.ml.feature.StringIndexerModel]("strIdx", classificationPM)
        // Labels Array("a","b") give 0.0 -> "a" and 1.0 -> "b".
        val labelIndexerInverseMap = strIdxModel.labelsArray(0).zipWithIndex.map(x => (x._2.toDouble, x._1)).toMap
        val predictionColName = getStageByName[org.apache.spark.ml.classification.RandomForestClassificationModel]("rfc", classificationPM).getPredictionCol

        // inverse from index to original label
        val indexerInverse = udf { x: Double => labelIndexerInverseMap(x) }

        // A prediction missing from the map makes the UDF throw.
        labeledSuspectDF.withColumn(LABEL_COL_NAME, indexerInverse(labeledSuspectDF(predictionColName)))
    }
}
