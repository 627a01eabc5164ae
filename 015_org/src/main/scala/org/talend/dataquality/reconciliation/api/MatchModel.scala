/*
 * Trains a random-forest classifier that labels record pairs. It first checks that the input's
 * first row is data and not a header, then reshapes the input into one row per pair. A pipeline of
 * similarity features, label indexing and a random forest is tuned over numTrees and maxDepth by
 * k-fold cross-validation, then refitted on all rows with the best values. The winning values and
 * metric go into mutable object fields that the getters read, so they reflect only the latest run.
 * A separate method maps the forest's feature importances back to input columns, one group per
 * column.
 */
package org.talend.dataquality.reconciliation.api

import org.apache.spark.ml.classification.{RandomForestClassificationModel, RandomForestClassifier}
import org.apache.spark.ml.feature.StringIndexer
import org.apache.spark.ml.linalg.SparseVector
import org.apache.spark.ml._
import org.apache.spark.ml.tuning.{CrossValidator, ParamGridBuilder}
import org.apache.spark.ml.util.Identifiable
import org.apache.spark.sql.DataFrame
import org.talend.dataquality.reconciliation.ml.eval.MulticlassClassificationEvaluator
import org.talend.dataquality.reconciliation.ml.transformer.SimilarityVectorGenerator
import org.talend.dataquality.reconciliation.util.PairsReshaping.{appendSuffix2ColNames, horizontalize}
import org.talend.dataquality.reconciliation.util.FixedColsNames
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.types.StringType

import scala.collection.JavaConverters._

object MatchModel extends FixedColsNames {

    /**
     * Bounds are inclusive and step is used as a Scala Range step, so a zero step throws when the
     * grid is built.
     */
    case class ParamRange(lower: Int, upper: Int, step: Int)

    case class Config(labelColName: String,
                      selectedColNames: Array[String],
                      numTreesParamRange: ParamRange,
                      maxDepthParamRange: ParamRange,
                      evaluationMetric: String,
                      numFolds: Int,
                      subsamplingRate: Double,
                      featureSubsetStrategy: String,
                      maxBins: Int,
                      minInfoGain: Double,
                      minInstancesPerNode: Int,
                      impurity: String,
                      checkpointInterval: Int = 10,
                      seed: Option[Long] = None)

    /**
     * Shared object-level state, overwritten by every run and read by the getters; it stays 0
     * until run completes once.
     */
    var bestNumTreesRange: Int = 0

    var bestMaxTreeDepthRange: Int = 0

    var modelQuality: Double = 0.0

    /**
      * Run the training process on the input samples with the given configuration.
      *
      * @param dfIn   Input data frame.
      * @param config Configuration of the model.
      * @return The trained model.
      */
    def run(dfIn: DataFrame, config: Config): PipelineModel = {
        // head(1) returns an empty array on an empty frame, whereas head() would throw, so this
        // check must come before the next line.
        require(!dfIn.head(1).isEmpty, "zero (0) rows input!")
        val firstRow = dfIn.head()
        val labelColumnValue = firstRow.getAs[String](config.labelColName)
        // If the first row's label equals the label column's own name, the header line was read as
        // data.
        require(labelColumnValue != config.labelColName,
            "At least a header row should be specified. Please set header to 1 in input component.")

        // 1. horizontalize input data frame
        val dfReshaping = horizontalize(dfIn, config.labelColName)

        // 2. define pipeline stages:
        // 2.1. feature generation via similarity vector generator
        val tmp_featuresColName = Identifiable.randomUID("features")
        // The feature inputs are the selected names passed through appendSuffix2ColNames, so those
        // names must exist in the reshaped frame.
        val simVecGenerator = new SimilarityVectorGenerator()
            .setInputCols(appendSuffix2ColNames(config.selectedColNames))
            .setOutputCol(tmp_featuresColName)
        // 2.2. cast label column into integer label column
        val tmp_indexedLabelColName = Identifiable.randomUID("indexedLabel")
        // The indexer is fitted once on the whole reshaped frame before cross-validation, so every
        // fold and the final model share one label-to-index mapping.
        val labelIndexer = new StringIndexer()
            .setInputCol(config.labelColName)
            .setOutputCol(tmp_indexedLabelColName)
            .fit(dfReshaping)
        // 2.3. random forest classifier
        val rf = new RandomForestClassifier()
            .setFeaturesCol(tmp_featuresColName)
            .setLabelCol(tmp_indexedLabelColName)
            .setPredictionCol("unique82464359435")
            .setSubsamplingRate(config.subsamplingRate)
            .setFeatureSubsetStrategy(config.featureSubsetStrategy)
            .setMaxBins(config.maxBins)
            .setMinInfoGain(config.minInfoGain)
            .setMinInstancesPerNode(config.minInstancesPerNode)
            .setImpurity(config.impurity)
            .setCheckpointInterval(config.checkpointInterval)
        // Without a seed, the forest's random sampling can differ from one run to the next.
        if (config.seed.isDefined) rf.setSeed(config.seed.get)
        // 3. create pipeline from defined stages
        val pipeline = new Pipeline()
            .setStages(Array(simVecGenerator, labelIndexer, rf))
        // 4. fine tuning of pipeline via grid search
        //    (number of trees in random forest, max depth of each tree)
        // 4.1. Construct a grid of parameters to search over.
        val paramGrid = new ParamGridBuilder()
            .addGrid(rf.numTrees, generateGridSearchValues(config.numTreesParamRange))
            .addGrid(rf.maxDepth, generateGridSearchValues(config.maxDepthParamRange))
            .build()
        // 4.2. Define evaluator.
        val multiclassClassificationEvaluator = new MulticlassClassificationEvaluator()
            .setLabelCol(tmp_indexedLabelColName)
            .setPredictionCol("unique82464359435")
            .setMetricName(config.evaluationMetric)
        // 4.3. Cross validation
        val cv = new CrossValidator()
            .setEstimator(pipeline)
            .setEvaluator(multiclassClassificationEvaluator)
            .setEstimatorParamMaps(paramGrid)
            .setNumFolds(config.numFolds)
        // One model is fitted per fold for each grid entry, e.g. 3 numTrees values × 2 depths × 3
        // folds gives 18 fits.
        val model = cv.fit(dfReshaping)

        // 5. print and return best set of parameters
        val metrics = model.avgMetrics
        // avgMetrics follows the order of paramGrid, so the index of the best score points back to
        // its parameter map; metrics where smaller is better take the minimum.
        val (bestMetric, bestIndex) =
            if (multiclassClassificationEvaluator.isLargerBetter) metrics.zipWithIndex.maxBy(_._1)
            else metrics.zipWithIndex.minBy(_._1)
        println("Evaluation metric type: " + config.evaluationMetric)
        // Both params appear in every grid map because both were added to the builder, so these
        // lookups find a value.
        val bestMaxDepth = paramGrid(bestIndex).get(rf.maxDepth).get
        val bestNumTrees = paramGrid(bestIndex).get(rf.numTrees).get
        println(
            s"- Best set of random forest hyperparameters:" +
                s"\n\t-- numTrees = $bestNumTrees" +
                s"\n\t-- maxDepth = $bestMaxDepth"
        )
        println(s"- Best cross-validation metric = " + bestMetric)

        // Keeps the winners for the getters below.
        bestNumTreesRange = bestNumTrees
        bestMaxTreeDepthRange = bestMaxDepth
        modelQuality = bestMetric

        // The same rf instance is given the best values and refitted on all reshaped rows, so the
        // result is not one of the cross-validation models.
        new Pipeline()
            .setStages(Array(simVecGenerator, labelIndexer, rf.setMaxDepth(bestMaxDepth).setNumTrees(bestNumTrees)))
            .fit(dfReshaping)

    }

    /**
      * Generate grid search values given a parameter range.
      *
      * @param paramRange Range of parameter to perform grid search.
      * @return Array of parameter values for grid search.
      */
    private def generateGridSearchValues(paramRange: ParamRange) = {
        // Example: lower 2, upper 10, step 3 gives 2, 5, 8; since 8 is not 10, the 8 is replaced,
        // giving 2, 5, 10. With lower 2, upper 3, step 5 the range is just 2, which is kept, so 3
        // is appended to give 2, 3.
        val range = (paramRange.lower to paramRange.upper by paramRange.step).toArray

        if (range.last != paramRange.upper) {
            (if (range.last != paramRange.lower) range.init else range) :+ paramRange.upper
        } else range
    }

    /**
     * These getters return values from the most recent run.
     */
    def get_bestNumTrees(): Int = {
        bestNumTreesRange
    }

    def get_bestMaxDepth(): Int = {
        bestMaxTreeDepthRange
    }

    def get_bestMetric(): Double = {
        modelQuality
    }

    /**
     * Returns one importance list per column, the column names unchanged, and the metric names
     * that label each position in a list.
     */
    def extractFeaturesImportance(model: PipelineModel,
                                  colNames: Array[String],
                                  schema: StructType): (java.util.List[java.util.List[Double]], Array[String], Array[String]) = {
        // The model must contain stages that getStageByName can find under these two names.
        val rfModel = MatchPredict.getStageByName[RandomForestClassificationModel]("rfc", model)
        val featureImportanceVec: SparseVector = rfModel.featureImportances.asInstanceOf[SparseVector]
        val similarityVectorGenerator =
            MatchPredict.getStageByName[SimilarityVectorGenerator]("SimilarityVectorGenerator", model)
        // Equality is placed first, so nbMetric is the number of distance labels plus one.
        val metricNames = "Equality" +: similarityVectorGenerator.getDistancesLabel
        val nbMetric = metricNames.length
        // toDense gives every feature index a value, with zero where the sparse vector had no
        // entry.
        val dense: List[Double] = featureImportanceVec.toDense.values.toList

        // string columns contribute one value per metric; other columns a single value padded with NaN
        val groupedValues: List[List[Double]] = {
            var groupedValues: List[List[Double]] = List.empty
            var curs = 0
            colNames foreach { col =>
                // Every name in colNames must be in schema, or find(...).get throws.
                val t = schema.fields.find(p => p.name == col).get.dataType
                if (t == StringType) {
                    // With nbMetric 3, a string column at cursor 0 takes importances 0 to 2, and a
                    // numeric column after it takes importance 3 followed by two NaN.
                    groupedValues ++= List(dense.slice(curs, curs + nbMetric))
                    curs = curs + nbMetric
                } else{
                    // Padding makes every group nbMetric long, so the groups line up with
                    // metricNames.
                    val toPad: List[Double] = List.fill(nbMetric - 1)(Double.NaN)
                    groupedValues :+= List(dense(curs):: toPad: _*)
                    curs = curs + 1
                }
            }
          groupedValues
        }
        (groupedValues.map(_.asJava).asJava, colNames, metricNames.toArray)

    }

}
