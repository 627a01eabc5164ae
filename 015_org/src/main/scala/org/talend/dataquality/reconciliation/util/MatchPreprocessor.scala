/*
 * Runs the blocking and filtering phases of a fitted Spark pipeline, finding its stages by the
 * prefix of their uid. Blocking needs two named stages to be present, then runs the whole pipeline
 * and horizontalizes its output; filtering runs only the FilteringStep stage.
 */
package org.talend.dataquality.reconciliation.util

import org.apache.spark.ml.{PipelineModel, Transformer}
import org.apache.spark.sql.DataFrame
import org.talend.dataquality.reconciliation.ml.transformer.FilteringStep
import org.talend.dataquality.reconciliation.util.PairsReshaping.horizontalize

private[reconciliation] object MatchPreprocessor {

  /**
    * Make the blocking before the matching recon
    */
  def blocking(dfIn: DataFrame, pipelineModel: PipelineModel): DataFrame = {

    val stagesMap: Map[String, Transformer] = getStagesMap(pipelineModel)

    // Both lookups only check that the stage exists and discard the value, so a missing stage
    // raises IllegalArgumentException before any transform starts.
    stagesMap.getOrElse(
      "BKVConstructor",
      throw new IllegalArgumentException(
        s"Stage: BKVConstructor can't be found in PipelineModel[${stagesMap.keySet.toSeq}]"
      )
    )

    stagesMap.getOrElse(
      "SuffixArrayBlocking",
      throw new IllegalArgumentException(
        s"Stage: SuffixArrayBlocking can't be found in PipelineModel[${stagesMap.keySet.toSeq}]"
      )
    )

    horizontalize(pipelineModel.transform(dfIn))
  }

  def filtering(suspectPairsDF: DataFrame, pipelineModel: PipelineModel): DataFrame = {
    val stagesMap = getStagesMap(pipelineModel)
    val filteringStep = stagesMap.getOrElse(
      "FilteringStep",
      throw new IllegalArgumentException(
        s"Stage: FilteringStep can't be found in PipelineModel[${stagesMap.keySet.toSeq}]"
      )
    ).asInstanceOf[FilteringStep]
    // Only this stage is applied, not the whole pipeline; the cast above throws ClassCastException
    // if the stage under that key is another type.
    filteringStep.transform(suspectPairsDF)
  }

  /**
   * Keys are the uid text before the first underscore, e.g. "FilteringStep_4f2a" becomes
   * "FilteringStep"; when stages share a prefix, toMap keeps the last one.
   */
  private def getStagesMap(pipelineModel: PipelineModel) =
    pipelineModel.stages
      .map({ stage =>
        (stage.uid.split("_")(0), stage)
      })
      .toMap
}
