package org.talend.dataquality.reconciliation.util

import org.apache.spark.mllib.rdd.RDDFunctions._
import org.apache.spark.sql.types.{StructField, StructType}
import org.apache.spark.sql.{DataFrame, Row}

import scala.collection.mutable.ListBuffer

object PairsReshaping {

    case class PairSuffix(s1: String = "_1", s2: String = "_2")

    /** Convert a dataframe to a new dataframe with paired columns and pairwise rows,
      * to facilitate pairwise-compairing operations (e.g. the reconciliation).
      *
      * For example, a dataframe like:
      * | row1: | "Peter", 30, "London" |
      * | row2: | "Bruce", 30, "Paris"  |
      * | row3: | "Tom", 25, "LA"       |
      * | row4: | "Rose", 25, "LA"      |
      *
      * will reshaped to:
      * | row12: | "Peter", 30, "London", "Bruce", 30, "Paris" |
      * | row34: | "Tom", 25, "LA", "Rose", 25, "LA"           |
      *
      * @param dfIn The input dataframe to be reshaped.
      * @param pairSuffix The suffix to append to the column names. Default is PairSuffix(_1, _2).
      * @param labelColName [[String]] The column name which can be used to compare all pairs, a.k.a the label column for the input dataframe.
      *                     It will not be modified in the reshaped dataframe. When there are additional columns besides the features to
      *                     compare, it should be specified.
      *                     Otherwise, in the reshaped dataframe, multiple label columns could be helpless.
      * @return [[DataFrame]] The reshaped dataframe to be pairwise compared.
      */
    def horizontalize(
                     dfIn: DataFrame,
                     pairSuffix: PairSuffix,
                     labelColName: String = null: String
                     ): DataFrame = {
        // head(2) fetches at most two rows, so this check never counts the whole dataframe. At
        // least one full pair is required.
        require(
            dfIn.head(2).length == 2,
            "Input data size shouldn't less than 2. Please check your input data and parameter configuration."
        )
        // -1 means there is no label column. fieldIndex throws if labelColName is not in the
        // schema.
        val labelColId = if (labelColName == null) -1 else dfIn.schema.fieldIndex(labelColName)
        // schema of input dataframe
        val fieldsIn = dfIn.schema.fields
        // sliding by 2 rows and move forward with step as 2
        val pairedRowRdd = dfIn.rdd
                           .sliding(2, 2)
                           .map { rowPair =>
                               val seqRow1 = rowPair(0).toSeq
                               val seqRow2 = rowPair(1).toSeq
                               // Output layout is row-1 features, then row-2 features, then the
                               // label taken from the second row; the first row's label is
                               // dropped. E.g. columns (name, label, age) with rows (Peter, 1, 30)
                               // and (Bruce, 1, 30) give (Peter, 30, Bruce, 30, 1).
                               if (labelColId != -1) { // remove the label column and append it to the tail
                                   Row.fromSeq(
                                       seqRow1.take(labelColId) ++ seqRow1.drop(labelColId + 1)
                                       ++ seqRow2.take(labelColId) ++ seqRow2.drop(labelColId + 1)
                                       :+ seqRow2(labelColId))
                               } else {
                                   Row.fromSeq(seqRow1 ++ seqRow2)
                               }
                           }
        // new schema of the paired dataframe: rename each column name by appending the suffix respectively.
        val fields = if (labelColId != -1) {
            // remove label column here
            val fieldsWithOutLabelCol = fieldsIn.take(labelColId) ++ fieldsIn.drop(labelColId + 1)
            // Field order here must match the value order built in the row mapping above, or
            // values land under the wrong names.
            val renamedCols1 = fieldsWithOutLabelCol.map { field => renameField(field, field.name + pairSuffix.s1) }
            val renamedCols2 = fieldsWithOutLabelCol.map { field => renameField(field, field.name + pairSuffix.s2) }
            // append label column which has no suffix appended
            renamedCols1 ++ renamedCols2 :+ fieldsIn(labelColId)
        } else {
            val renamedCols1 = fieldsIn.map { field => renameField(field, field.name + pairSuffix.s1) }
            val renamedCols2 = fieldsIn.map { field => renameField(field, field.name + pairSuffix.s2) }
            renamedCols1 ++ renamedCols2
        }
        val pairedSchema = StructType(fields)
        val horizDF = dfIn.sparkSession.createDataFrame(pairedRowRdd, pairedSchema)
        // first() is an action, so it runs a job here and errors in building the paired rows
        // surface at this call.
        horizDF.first()
        horizDF
    }

    def horizontalize(
                     dfIn: DataFrame,
                     labelColName: String
                     ): DataFrame = {
        horizontalize(dfIn, new PairSuffix(), labelColName)
    }

    def horizontalize(
                     dfIn: DataFrame
                     ): DataFrame = {
        horizontalize(dfIn, new PairSuffix())
    }

    def verticalize(
                       dfIn: DataFrame,
                       pairSuffix: PairSuffix,
                       labelOnly2ndRow: Boolean = true
                   ): DataFrame = {
        val inSchema = dfIn.schema
        // del suffix and group by removed suffix
        val groupedFields = inSchema.fields
                            .groupBy(field => removeSuffix(field.name, pairSuffix))
                            .map { case ( outColName, fields) =>
                                // Two fields sharing a stripped name form a pair. ids always puts
                                // the s1 column first, whatever order groupBy returned.
                                if (fields.length == 2) {
                                    val ids: Array[Int] = if (fields(0).name.endsWith(pairSuffix.s1)) {
                                        Array(inSchema.indexOf(fields(0)), inSchema.indexOf(fields(1)))
                                    } else {
                                        Array(inSchema.indexOf(fields(1)), inSchema.indexOf(fields(0)))
                                    }
                                    (renameField(fields(0), outColName), ids)
                                } else {
                                    // Any other group is treated as an unpaired column and only
                                    // its first field is used. It is made nullable because the
                                    // first output row may hold null for it.
                                    val field = fields(0)
                                    (StructField(field.name, field.dataType, nullable = true, field.metadata),
                                     fields.map(x => inSchema.indexOf(x)))
                                }
                            }.toArray
                            .sortBy(x => x._2(0))
        // Every paired row yields two output rows, so the output has twice as many rows as the
        // input.
        val outRddRow = dfIn.rdd.flatMap{ pairRow =>
            val row1 = new ListBuffer[Any]()
            val row2 = new ListBuffer[Any]()
            // map is used here only to fill the two buffers.
            groupedFields.map { kv =>
                val inColIds = kv._2
                if (inColIds.length == 2) {
                    row1 += pairRow.getAs[Any](inColIds(0))
                    row2 += pairRow.getAs[Any](inColIds(1))
                } else {
                    // unpaired column: optionally keep its value only on the second row
                    row1 += (if (labelOnly2ndRow) null else pairRow.getAs[Any](inColIds(0)))
                    row2 += pairRow.getAs[Any](inColIds(0))
                }
            }
            List(Row.fromSeq(row1.toSeq), Row.fromSeq(row2.toSeq))
        }

        dfIn.sparkSession.createDataFrame(outRddRow, StructType(groupedFields.map(_._1)))
    }

    def verticalize(
                   dfIn: DataFrame,
                   labelOnly2ndRow: Boolean
                   ): DataFrame = {
        verticalize(dfIn, new PairSuffix(), labelOnly2ndRow)
    }

    def verticalize(
                       dfIn: DataFrame
                   ): DataFrame = {
        verticalize(dfIn, new PairSuffix())
    }

    def appendSuffix2ColNames(
                             orgColNames: Array[String],
                             pairSuffix: PairSuffix
                             ): Array[String] = {
        // E.g. Array("name") with the default suffixes gives Array("name_1", "name_2").
        orgColNames.flatMap(colName => List(colName + pairSuffix.s1, colName + pairSuffix.s2))
    }

    def appendSuffix2ColNames(
                             orgColNames: Array[String]
                             ): Array[String] = {
        appendSuffix2ColNames(orgColNames, new PairSuffix())
    }

    // construct a new StructField by a given structField and a new name
    private def renameField(field: StructField, newName: String): StructField = {
        StructField(newName, field.dataType, field.nullable, field.metadata)
    }

    private def removeSuffix(str: String, pairSuffix: PairSuffix): String = {
        // s1 is tested before s2. A name ending in neither is returned unchanged, so it forms its
        // own single-field group. E.g. "age_2" gives "age".
        if (str.endsWith(pairSuffix.s1)) {
            str.dropRight(pairSuffix.s1.length)
        } else if (str.endsWith(pairSuffix.s2)) {
            str.dropRight(pairSuffix.s2.length)
        } else {
            str
        }
    }

}
