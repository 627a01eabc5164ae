/*
 * Runs a trained match-prediction flow over Spark DataFrames and gives each classified record a
 * confidence score. The full run blocks the input into suspect pairs, filters them, and classifies
 * each pair with the classification PipelineModel. It then turns the indexed predictions back into
 * label strings. Pairs with the requested labels are grouped into connected components; otherwise
 * rows get a "null" group id. Grouped rows get a per-group score, found by reclassifying every
 * pair inside the group and keeping the minimum. The classification model must contain a strIdx
 * stage, plus a SimilarityVectorGenerator stage when grouping is requested.
 */
package org.talend.dataquality.reconciliation.api

import org.apache.spark.ml.PipelineModel
import org.apache.spark.ml.feature.StringIndexerModel
import org.apache.spark.ml.linalg.Vector
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.functions._
import org.slf4j.LoggerFactory
import org.talend.dataquality.reconciliation.ml.param.HasInputCols
import org.talend.dataquality.reconciliation.util.MatchResultSplitter.MatchResults
import org.talend.dataquality.reconciliation.util.PairsReshaping.PairSuffix
import org.talend.dataquality.reconciliation.util._

import scala.collection.mutable

object MatchPredict extends FixedColsNames {

    private val log = LoggerFactory.getLogger(MatchPredict.getClass)

    /**
     * This function will launch predict pipeline
     * @param dfIn original dataframe
     * @param blockingPM blocking pipeline to generate key
     * @param filteringPM filtering pipeline
     * @param classificationPM classification pipeline
     * @param hasExactOut if user need exact value on not
     * @param hasUniqueOut if user need unique value on not
     * @param labelsNeedGroup labels that need to be grouped
     * @param checkpointInterval interval to checkpoint
     * @return MatchResults result
     */
    def run(dfIn: DataFrame, blockingPM: PipelineModel, filteringPM: PipelineModel, classificationPM: PipelineModel,
            hasExactOut: Boolean = false, hasUniqueOut: Boolean = false,
            labelsNeedGroup: Array[String], checkpointInterval: Int): MatchResults = {
        // head(1) fetches at most one row, so an empty input fails with IllegalArgumentException
        // before any pipeline runs.
        require(dfIn.head(1).nonEmpty, "zero (0) rows input!")

        val suspectPairsDF = MatchPreprocessor.blocking(dfIn, blockingPM).cache()
        val filteredSuspectPairsDF = MatchPreprocessor.filtering(suspectPairsDF, filteringPM)

        val indexerLabeledSuspectDF: DataFrame = classificationPM.transform(filteredSuspectPairsDF).cache()
        val labeledSuspectDF: DataFrame = labelIndexerInverse(indexerLabeledSuspectDF, classificationPM)

        // When no label is given, rows still come out vertical and scored, but their group id is
        // the string "null", not SQL null, so the isNotNull filter in updateConfidenceScore would
        // keep them.
        val suspectDF = if(labelsNeedGroup.nonEmpty) {
            // get columns on which similarity distance would be applied
            val matchingColNames = getStageByName[HasInputCols]("SimilarityVectorGenerator", classificationPM).getInputCols

            val groupedSuspectDF = PairsGrouping.connectedComponents(labeledSuspectDF, dfIn.columns, matchingColNames, labelColName, labelsNeedGroup, checkpointInterval)

            // The score starts as the pair's highest class probability and is then replaced by the
            // group minimum from updateConfidenceScore.
            updateConfidenceScore(addConfidenceScore(groupedSuspectDF), classificationPM)
        } else {
            log.warn("Grouping step will be skipped! Please enter label(s) in the table \"Clustering classes: \"")
            val noGroupDF = PairsReshaping.verticalize(labeledSuspectDF).withColumn(groupIdColName, lit("null"))
            addConfidenceScore(noGroupDF)
        }

        // The hasUniqueOut and hasExactOut flags decide which outputs are produced, and cntColName
        // is passed as the count column.
        MatchResultSplitter.compute(dfIn, suspectDF, hasUniqueOut, hasExactOut, cntColName)
    }

    /**
     * This function will launch predict pipeline on an input whose rows are already paired
     * @param dfIn original dataframe
     * @param classificationPM classification pipeline
     * @param labelsNeedGroup labels that need to be grouped
     * @param checkpointInterval interval to checkpoint
     * @return DataFrame result
     */
    def run(dfIn: DataFrame, classificationPM: PipelineModel, labelsNeedGroup: Array[String], checkpointInterval: Int): DataFrame = {

        // The paired input is reshaped with horizontalize before classification, the same
        // reshaping updateConfidenceScore applies to its row combinations.
        val indexerLabeledSuspectDF: DataFrame = classificationPM.transform(PairsReshaping.horizontalize(dfIn).cache())
        val labeledSuspectDF: DataFrame = labelIndexerInverse(indexerLabeledSuspectDF, classificationPM)

        if (labelsNeedGroup.nonEmpty) {
            val matchingColNames = getStageByName[HasInputCols]("SimilarityVectorGenerator", classificationPM).getInputCols
            val groupedSuspectDF = PairsGrouping.connectedComponents(labeledSuspectDF, dfIn.columns, matchingColNames, labelColName, labelsNeedGroup, checkpointInterval)
            val groupSuspectWithConfScoreDF = updateConfidenceScore(addConfidenceScore(groupedSuspectDF), classificationPM)

            // Pairs whose label is outside labelsNeedGroup skip grouping; they are verticalized
            // and cut to the input columns plus label and probability. They are then deduplicated
            // and given the "null" group id.
            val othersDF = PairsReshaping.verticalize(labeledSuspectDF.where(udf((label: String) => !labelsNeedGroup.contains(label)).apply(col(labelColName))), false)
                    .select((dfIn.columns :+ labelColName :+ probabilityColName).map(col(_)): _*).distinct().orderBy(labelColName)
                    .withColumn(groupIdColName, lit("null"))

            // union matches columns by position, so both sides must produce the same column order.
            groupSuspectWithConfScoreDF.union(addConfidenceScore(othersDF))
        } else {
            log.warn("Grouping step will be skipped! Please enter label(s) in the table \"Clustering classes: \"")
            val noGroupDF = PairsReshaping.verticalize(labeledSuspectDF).withColumn(groupIdColName, lit("null"))
            addConfidenceScore(noGroupDF)
        }
    }

    /**
     * This function will add confidence score
     * @param suspectDF suspect dataframe
     * @return DataFrame with a new column: confidence score
     */
    def addConfidenceScore(suspectDF: DataFrame): DataFrame = {
        // The udf takes the largest entry of the probability vector, which is then rounded to
        // three decimals.
        val udf_computeScoreByProb = udf((prob: Vector) => computeScoreByProb(prob))
        val confScoreCol = udf_computeScoreByProb(suspectDF(probabilityColName))

        suspectDF.withColumn(confidenceScoreColName, if(confScoreCol==null) lit(null) else round(confScoreCol, 3))
    }

    /**
     * This function will update confidence score
     * @param suspectDF suspect dataframe
     * @param classificationPM classification pipeline
     * @return DataFrame with updated confidence score
     */
    def updateConfidenceScore(suspectDF: DataFrame, classificationPM: PipelineModel): DataFrame = {

        val suspectGIDNotNullDF = suspectDF.filter(col(groupIdColName).isNotNull)
        // With two rows or fewer, the filtered rows are returned unchanged and keep their per-pair
        // score.
        if (suspectGIDNotNullDF.count() <= 2) {
            return suspectGIDNotNullDF
        }
        // Old score columns are dropped before distinct, so a record shared by several pairs
        // appears once per group.
        val dropColumnsDF = suspectGIDNotNullDF.drop(scoreColName)
                .drop(probabilityColName)
                .drop(confidenceScoreColName)
                .distinct()

        // group rows by their last column and build every pair of rows inside each group
        val rddToDF = dropColumnsDF.sqlContext.createDataFrame(dropColumnsDF.rdd.groupBy(u => u.get(u.schema.length - 1)).flatMapValues(r => r.toArray.combinations(2)).values.flatMap(y => y), dropColumnsDF.schema)

        val pairSuffix = PairSuffix()
        // PairSuffix separates the two sides' columns; the group id on the s1 side is used for the
        // per-group minimum.
        val pairDF = PairsReshaping.horizontalize(rddToDF, pairSuffix).cache()

        val predictAllPairsDF: DataFrame = classificationPM.transform(pairDF)
        val labeledAllPairsDF: DataFrame = labelIndexerInverse(predictAllPairsDF, classificationPM)

        val strIdxModel = getStageByName[StringIndexerModel]("strIdx", classificationPM)
        // Each label maps to its position in the strIdx labels, and that position is used as the
        // index into the probability vector.
        val labelsArray = strIdxModel.labels.zipWithIndex.toMap

        // A pair scores the probability of its own predicted label; with labels [a, b],
        // probabilities [0.3, 0.7] and prediction b, the score is 0.7.
        val updateConfScore = computeGroupQuality (labelsArray)(labeledAllPairsDF(probabilityColName), labeledAllPairsDF(labelColName))
        val indexSusppectWithGR = labeledAllPairsDF.withColumn(confidenceScoreColName, if(updateConfScore==null) lit(null) else round(updateConfScore, 3))

        val minScoreColName = "minConfScore"
        // The minimum is taken per group, so pair scores 0.9, 0.82 and 0.95 give the group 0.82.
        // The columns are renamed to the group id and minConfScore.
        val minGRConfScoreDF = indexSusppectWithGR.groupBy(groupIdColName + pairSuffix.s1).min(confidenceScoreColName).toDF(Seq(groupIdColName, minScoreColName): _*)

        val columns = suspectGIDNotNullDF.columns :+ minScoreColName
        // The left join on group id gives every row of a group the same minimum, which overwrites
        // its earlier per-pair score.
        suspectGIDNotNullDF.join(minGRConfScoreDF, Seq(groupIdColName), "left").select(columns.map(col(_)): _*)
                .withColumn(confidenceScoreColName, when(col(groupIdColName).isNotNull, col(minScoreColName)))
                .drop(minScoreColName)
    }


    /**
     * This is the highest class probability, so [0.2, 0.7, 0.1] gives 0.7; a null vector gives 0.
     */
    private def computeScoreByProb(prob: Vector): Double = {
        if(prob==null) {
            0
        } else {
            prob.toArray.sorted.reverse(0)
        }
    }

    private def computeGroupQuality (labelMap: Map[String, Int]) = {
        udf((prob: Vector, label: String) => {
            // A label missing from the strIdx labels makes the map lookup throw
            // NoSuchElementException.
            val indexForCurrentLabel = labelMap(label)
            prob(if (indexForCurrentLabel > 0) indexForCurrentLabel else 0)
        })
    }

    private[api] def getStageByName[T](stageName: String, pm: PipelineModel): T = {
        // The stage is matched on the uid text before the first underscore. The cast is unchecked
        // because T is erased, so a wrong type only fails where the result is used.
        pm.stages.find(stage => stage.uid.split("_")(0) == stageName) //uid is like "strIdx_9289a9e8bba2"
                .getOrElse(throw new IllegalArgumentException(s"Stage: $stageName can't be found in PipelineModel"))
                .asInstanceOf[T]
    }

    /**
     * The index-to-label map is rebuilt from the first labels array: 0.0 maps to its first label,
     * 1.0 to its second, and so on.
     */
    private def labelIndexerInverse(labeledSuspectDF: DataFrame, classificationPM: PipelineModel): DataFrame = {
        val strIdxModel = getStageByName[StringIndexerModel]("strIdx", classificationPM)
        val labelsArray = strIdxModel.labelsArray

        val labelIndexerInverseMap = new mutable.HashMap[Double, String]()

        var i = 0.0
        labelsArray(0).foreach(label => {
            labelIndexerInverseMap += (i -> label)
            i +=1.0
        })

        // A value absent from the map makes this udf throw NoSuchElementException.
        val indexerInverse = udf { x: Double => labelIndexerInverseMap(x)}

        // labelColName is overwritten with the label string looked up from the numeric column
        // named here.
        labeledSuspectDF.withColumn(labelColName, indexerInverse(labeledSuspectDF("unique82464359435")))
    }

}
