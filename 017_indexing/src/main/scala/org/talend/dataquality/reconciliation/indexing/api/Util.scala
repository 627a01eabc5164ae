package org.talend.dataquality.reconciliation.indexing.api

import org.apache.spark.ml.PipelineModel
import org.apache.spark.sql.functions._
import org.apache.spark.sql.DataFrame

private[api] object Util extends FixedParams {

    def generateSuffixArray(originStr: String, lMs: Int): Seq[String] = {
        // "abcd" with lMs 2 gives "abcd", "bcd", "cd"; shorter strings return alone.
        if (originStr.length > lMs && originStr != REPLACE_EMPTY_VALUE) {
            // all suffixes of at least lMs characters
            originStr.tails.takeWhile(x => x.length >= lMs).toSeq
        } else {
            Seq(originStr)
        }
    }

    def getStageByName[T](stageName: String, pm: PipelineModel): T = {
        // Only the uid text before the first underscore is compared, so "strIdx_1a2b" matches
        // "strIdx".
        pm.stages.find(_.uid.split("_")(0) == stageName)
            .getOrElse(throw new IllegalArgumentException(s"Stage: $stageName can't be found in PipelineModel"))
            .asInstanceOf[T]
    }

    def labelIndexerInverse(labeledSuspectDF: DataFrame, classificationPM: PipelineModel): DataFrame = {
        // generate mapping from index to label, read from the private labelToIndex field
        val strIdxModel = getStageByName[org.apache.spark.ml.feature.StringIndexerModel]("strIdx", classificationPM)
        // Reads a private field by its Scala-mangled name; throws NoSuchFieldException if
        // StringIndexerModel lacks that exact field.
        val field = strIdxModel.getClass.getDeclaredField("org$apache$spark$ml$feature$StringIndexerModel$$labelToIndex")
        field.setAccessible(true)
        val labelIndexerInverseMap = field.get(strIdxModel).asInstanceOf[Iterable[(String, Double)]].map(x => (x._2, x._1)).toMap

        // inverse from index to original label
        val indexerInverse = udf { x: Double => labelIndexerInverseMap(x) }

        // A prediction missing from the map makes the udf throw.
        labeledSuspectDF.withColumn(LABEL_COL_NAME, indexerInverse(labeledSuspectDF(PREDICTION_COL_NAME)))
    }
}
