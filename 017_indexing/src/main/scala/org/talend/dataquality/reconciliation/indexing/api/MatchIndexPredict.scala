/*
 * Finds which input records match records already stored in an Elasticsearch index. The
 * companion's search reads the server version once, builds a serializable HTTP client and
 * configures the class through chained setters before calling run. run derives a blocking key for
 * each record with the pairing model's BKVConstructor, expands the key into suffixes and looks up
 * candidate reference records by them. predict then scores the candidate pairs with the matching
 * model's stages. The setters must be called before run, since both models start as null.
 */
package org.talend.dataquality.reconciliation.indexing.api

import com.sksamuel.elastic4s.ElasticsearchClientUri
import com.sksamuel.elastic4s.http.ElasticClient
import com.sksamuel.elastic4s.http.ElasticDsl._
import org.apache.commons.lang3.StringUtils
import org.apache.log4j.Logger
import org.apache.spark.ml.{Pipeline, PipelineModel}
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.functions.{col, udf}
import org.apache.spark.storage.StorageLevel
import org.talend.dataquality.reconciliation.api.MatchPredict
import org.talend.dataquality.reconciliation.indexing.elastic4s.SerializableHttpClient
import org.talend.dataquality.reconciliation.ml.transformer._
import org.talend.dataquality.reconciliation.util.PairsReshaping.PairSuffix
import org.talend.dataquality.reconciliation.util.{FixedColsNames, PairsReshaping}

import scala.concurrent.duration.Duration

private[api] class MatchIndexPredict extends FixedParams with FixedColsNames with Serializable {

    private var indexName: String = "matchingIndex"

    private var pairingModel: PipelineModel = _

    private var matchingModel: PipelineModel = _

    /**
     * Decides whether run also returns the input rows that found no match.
     */
    private var hasNoMatchConnection: Boolean = true

    def setIndexName(indexName: String): this.type = {
        // The name is lowercased and stripped of accents, so "Clients" becomes "clients" and a
        // warning is logged.
        require(!indexName.isEmpty, "Index name can't be empty")
        // valid the index name
        val indexNameStd = StringUtils.stripAccents(indexName.toLowerCase)
        if(!indexNameStd.equals(indexName)) {
            Logger.getLogger(MatchIndex.getClass).warn(s"Index name contains illegal character(s), indexName: '$indexName' has been renamed to '$indexNameStd'")
        }
        this.indexName = indexNameStd
        this
    }

    def setPairingModel(pairingModel: PipelineModel): this.type = {
        this.pairingModel = pairingModel
        this
    }

    def setMatchingModel(matchingModel: PipelineModel): this.type = {
        this.matchingModel = matchingModel
        this
    }

    def setHasNoMatchConnection(hasNoMatchConnection: Boolean): this.type = {
        this.hasNoMatchConnection = hasNoMatchConnection
        this
    }

    private var noMatchLabel: String = "non-match"

    def setNoMatchLabel(noMatchLabel: String): this.type = {
        this.noMatchLabel = noMatchLabel
        this
    }

    /**
     * @param dfIn The DataFrame to predict.
     * @param httpClient A serializable ElasticSearch http client
     * @return
     * 1, The matching result, which is a subset of the columns [dfIn] and ['LABEL', 'CONFIDENCE_SCORE'];
     * 2, Optional part, If[hasNoMatchConnection] is true, return the no match records which is the subset of [dfIn] only.
     */
    def run(dfIn: DataFrame, httpClient: SerializableHttpClient): (DataFrame, Option[DataFrame]) = {

        println(s"Begin to run on elastic search server!")

        // Only the key constructor transforms data here; the blocking stage just supplies the
        // minimum suffix length.
        val bkvConstructor = Util.getStageByName[BKVConstructor]("BKVConstructor", pairingModel)
        val blocking = Util.getStageByName[SuffixArrayBlocking]("SuffixArrayBlocking", pairingModel)

        val dfWithBKV = bkvConstructor
            .transform(dfIn)

        // use SuffixArray instead of bkvs
        val suffixArray = udf((bkv: String) => {
            // An empty key is replaced by a placeholder so the record still sends one lookup term.
            if (bkv.isEmpty) {
                Seq(REPLACE_EMPTY_VALUE)
            } else {
                Util.generateSuffixArray(bkv, blocking.getMinSuffixLength)
            }
        })
        // The timestamp keeps this temporary column from colliding with an input column; the key
        // column is dropped once its suffixes exist.
        val suffixArrayColName = s"suffixArray_${System.currentTimeMillis()}"
        val dfInWithSuffixArray = dfWithBKV.withColumn(suffixArrayColName, suffixArray(dfWithBKV(bkvConstructor.getOutputCol)))
            .drop(bkvConstructor.getOutputCol)

        // Persisted because the pipeline in predict runs fit and then transform on these
        // responses, and this avoids repeating the Elasticsearch lookup for each pass.
        val dfResponses = httpClient
            .lookup(dfInWithSuffixArray, suffixArrayColName, indexName, typeName = RECORD_TYPE_NAME,
                BKV_COL_NAME, INTERNAL_ID_COL_NAME, BEST_SUFFIX_COL_NAME, dfIn.schema)
            .persist(StorageLevel.MEMORY_AND_DISK)

        val dfPairsLabeled = predict(dfResponses, dfIn.schema.fieldNames)

        // Matches are all pairs not labelled noMatchLabel. The no-match frame is the input minus
        // the input columns of those pairs, and except also removes duplicate rows.
        val dfMatch = dfPairsLabeled
            .where(col(labelColName).notEqual(noMatchLabel))

        (
            dfMatch,
            if (hasNoMatchConnection) Some(dfIn.except(dfMatch.select(dfIn.columns.head, dfIn.columns.tail: _*))) else None
            )

    }

    /**
     *
     * @param dfPairs       Candidate pairs with similarity vector
     * @param fieldNamesIn  Field names of input
     * @return              Pairs with Label and confidence score
     */
    private def predict(
                           dfPairs: DataFrame,
                           fieldNamesIn: Array[String]
                       ): DataFrame = {

        val newSimilarityVectorGenerator = Util
            .getStageByName[SimilarityVectorGenerator]("SimilarityVectorGenerator", matchingModel)

        // The matching model names pair columns with the s1 and s2 suffixes, while the lookup
        // returns input columns unsuffixed and reference columns with "_ref". So a name ending in
        // s1 loses it, and one ending in s2 has it replaced by "_ref".
        val matchingCols = newSimilarityVectorGenerator.getInputCols
            .map(col => {
                val suffix = new PairSuffix()
                col match {
                    case col if col.endsWith(suffix.s1) => col.dropRight(suffix.s1.length)
                    case col if col.endsWith(suffix.s2) => col.dropRight(suffix.s2.length) + "_ref"
                    case _ => col
                }
            })

        newSimilarityVectorGenerator.setInputCols(matchingCols)

        // The renamed generator takes the place of the model's first stage, and the other stages
        // are reused in order.
        val stages = newSimilarityVectorGenerator +: matchingModel.stages.tail

        // Every stage of a fitted PipelineModel is a Transformer, so fit only assembles them and
        // transform does the scoring.
        val predictedDF = new Pipeline()
            .setStages(stages)
            .fit(dfPairs)
            .transform(dfPairs)

        val predictedDFScore = MatchPredict.addConfidenceScore(predictedDF)

        // Pair columns are the input names as they are and the same names with "_ref" appended;
        // the result keeps only these plus the label and the confidence score.
        val colsIn = PairsReshaping.appendSuffix2ColNames(fieldNamesIn, PairsReshaping.PairSuffix("", "_ref"))

        Util.labelIndexerInverse(predictedDFScore, matchingModel)
            .select(colsIn.head, colsIn.tail :+ labelColName :+ confidenceScoreColName: _*)
    }

}

object MatchIndexPredict extends ClusterStatsHandlers {

    def search(
                      dfIn: DataFrame,
                      host: String,
                      port: Int,
                      indexName: String,
                      pairingModel: PipelineModel,
                      matchingModel: PipelineModel,
                      hasNoMatchConnection: Boolean,
                      noMatchLabel: String,
                      maxWaitTimeInSeconds: Int,
                      maxBulkSize: Int): (DataFrame, Option[DataFrame]) = {

        println(s"Prepare to run on elastic search server $host")

        // query the cluster once to learn the server version
        val elasticClient = ElasticClient(ElasticsearchClientUri(host, port))
        // Uses the version reported for the first node. The finally block closes the temporary
        // client even if the query fails.
        val elasticVersion = try {
            elasticClient.execute(clusterStats).await.result.nodes.versions(0)
        } finally {
            elasticClient.close()
        }
        // The wait time becomes a Duration parsed from text, so 30 gives "30 seconds".
        val serializableHttpClient = new SerializableHttpClient(host, port,
            Duration(s"$maxWaitTimeInSeconds seconds"), maxBulkSize, elasticVersion)

        new MatchIndexPredict()
            .setIndexName(indexName)
            .setPairingModel(pairingModel)
            .setMatchingModel(matchingModel)
            .setHasNoMatchConnection(hasNoMatchConnection)
            .setNoMatchLabel(noMatchLabel)
            .run(dfIn, serializableHttpClient)
    }

}
