package org.talend.dataquality.reconciliation.api

import scala.collection.mutable.ListBuffer
import org.apache.spark.mllib.rdd.RDDFunctions._
import org.apache.spark.sql.types.{ StructField, StructType }
import org.apache.spark.sql.{ DataFrame, Row }

object PairsReshaping {

    /**
     * To specify the suffixes used in pair columns' names. s1 and s2 are "_1" and "_2" by default.
     *
     * @param s1 suffix for the column coming from the first record of the pair.
     * @param s2 suffix for the column coming from the second record of the pair.
     */
    case class PairSuffix(s1: String = "_1", s2: String = "_2")

    /**
     * Column name of the column indicating whether 2 rows match or not.
     *
     * @param in column's name in the input dataframe.
     * @param out column's name in the output dataframe. "matchingLabel" by default.
     */
    case class LabelColName(in: String, out: String = "matchingLabel")

    /**
     * Convert a dataframe of pairs of candidates into a dataframe of pairs by doubling columns of candidates and grouping them in the same row. It is used to take as input a model.
     *
     * @param dfIn
     * @param pairSuffix The schema of the output dataframe will be : [col1_1, col2_1, col1_2, col2_2, ... ] using Suffix(s1="_1", s2="_2"), for example
     * @param labelColName If specified, the labelCol is considered to be existing
     * @return the dataframe in entry is considered to be sorted by pair for all rows two by two.
     */
    def horizontalize(dfIn: DataFrame, pairSuffix: PairSuffix, labelColName: Option[LabelColName] = None): DataFrame = {

        // Look for the label columns
        val indexLabelColIn = if (!labelColName.isEmpty) dfIn.schema.fieldIndex(labelColName.get.in) else -1

        val fieldsIn = dfIn.schema.fields // These fields will be duplicated with pairSuffix.s1 and pairSuffix.s2
        // Consecutive rows are taken two at a time, so the input must already hold each pair as
        // two adjacent rows in RDD order; a pair split across that order is paired wrongly.
        val pairedRowRdd = dfIn.rdd.sliding(2, 2)
                .map { rowPair =>
                    val seqRow1 = rowPair(0).toSeq
                    val seqRow2 = rowPair(1).toSeq
                    // Only the second row's label is kept; the first row's label value is dropped.
                    if (indexLabelColIn != -1) {
                        // We place label col after the merge of 2 rows
                        Row.fromSeq((
                                (seqRow1.take(indexLabelColIn)
                                        ++ seqRow1.drop(indexLabelColIn + 1)
                                        ++ seqRow2.take(indexLabelColIn))
                                ++ seqRow2.drop(indexLabelColIn + 1)) :+ seqRow2(indexLabelColIn))
                    } else {
                        Row.fromSeq(seqRow1 ++ seqRow2)
                    }
                }

        // Must follow the same column order as the rows built above, or values land under the
        // wrong names.
        val fields = {
            if (indexLabelColIn != -1) {
                val fieldsWithOutLabelCol = fieldsIn.take(indexLabelColIn) ++ fieldsIn.drop(indexLabelColIn + 1)
                val renamedCols1 = fieldsWithOutLabelCol.map(field => renameField(field, field.name + pairSuffix.s1))
                val renamedCols2 = fieldsWithOutLabelCol.map(field => renameField(field, field.name + pairSuffix.s2))
                renamedCols1 ++ // All the columns coming from the first record
                renamedCols2 :+ // All the columns coming from the second record
                renameField(fieldsIn(indexLabelColIn), labelColName.get.out) // The label col is put at the end
            } else {
                val renamedCols1 = fieldsIn.map(field => renameField(field, field.name + pairSuffix.s1))
                val renamedCols2 = fieldsIn.map(field => renameField(field, field.name + pairSuffix.s2))
                renamedCols1 ++ renamedCols2
            }
        }

        val pairedSchema = StructType(fields)

        dfIn.sqlContext.createDataFrame(pairedRowRdd, pairedSchema)
    }

    /**
     * Shortcut of horizontalize when we have labels and we use default pair suffix.
     *
     * @param dfIn
     * @param labelColName
     * @return
     */
    def horizontalize(dfIn: DataFrame, labelColName: LabelColName): DataFrame = {
        horizontalize(dfIn, PairSuffix(), Some(labelColName))
    }

    /**
     * Shortcut of horizontalize when we need to use it on a df without label and with default pair suffix
     *
     * @param dfIn
     * @return
     */
    def horizontalize(dfIn: DataFrame): DataFrame = {
        horizontalize(dfIn, PairSuffix())
    }

    /**
     * Convert a dataframe of pairs into a dataframe of pairs of candidates. It is the inverse transformation of horizontalize
     * Does not keep the initial order of columns.
     *
     * @param dfIn
     * @return
     */
    def verticalize(dfIn: DataFrame, pairSuffix: PairSuffix): DataFrame = {
        val inSchema = dfIn.schema
        // groupBy returns an unordered map, which is why the output column order differs from the
        // input.
        val groupedFields = inSchema.fields
                .groupBy { field =>
                    // A name ending in both suffixes is treated as an s1 column because s1 is
                    // checked first.
                    if (field.name.endsWith(pairSuffix.s1)) {
                        field.name.dropRight(pairSuffix.s1.length)
                    } else if (field.name.endsWith(pairSuffix.s2)) {
                        field.name.dropRight(pairSuffix.s2.length)
                    } else { // Case of label col name in the case we use the default one.
                        field.name
                    }
                }
                .map {
                    case (outColName, arrayFields) =>
                        if (arrayFields.length == 2) {
                            // The column results from the merging of 2 initial columns
                            val ids = {
                                // Index 0 always points to the s1 column so it feeds row1,
                                // whatever order groupBy put the fields in.
                                if (arrayFields(0).name.endsWith(pairSuffix.s1)) {
                                    Array(inSchema.indexOf(arrayFields(0)), inSchema.indexOf(arrayFields(1)))
                                } else {
                                    Array(inSchema.indexOf(arrayFields(1)), inSchema.indexOf(arrayFields(0)))
                                }
                            }
                            // Rename the field by removing the suffix
                            (renameField(arrayFields(0), outColName), ids)
                        } else {
                            // This is the label col. No changes for it. Only one col in column.
                            (arrayFields(0), arrayFields.map(field => inSchema.indexOf(field)))
                        }
                }.toArray

        // Each pair row yields two rows, first the s1 values, then the s2 values.
        val outRddRow = dfIn.flatMap { pairRow =>
            val row1 = new ListBuffer[Any]()
            val row2 = new ListBuffer[Any]()

            // Used only for its side effects; the groupedFields order drives both row values and
            // the output schema, which keeps them aligned.
            groupedFields.map { kv =>
                val inColIds = kv._2
                if (inColIds.length == 2) {
                    row1 += pairRow.getAs[Any](inColIds(0))
                    row2 += pairRow.getAs[Any](inColIds(1))
                } else {
                    // A single-field group is the label, which horizontalize took from the second
                    // record, so only the second output row gets its value.
                    row1 += None // No match on this column for this record
                    row2 += pairRow.getAs[Any](inColIds(0))
                }
            }
            Seq(Row.fromSeq(row1.toSeq), Row.fromSeq(row2.toSeq))
        }

        dfIn.sqlContext.createDataFrame(outRddRow, StructType(groupedFields.map(x => x._1)))
    }

    /**
     * Shortcut method for verticalize(dfIn: DataFrame, pairSuffix: PairSuffix) using default paiSuffix
     *
     * @param dfIn
     * @return
     */
    def verticalize(dfIn: DataFrame): DataFrame = {
        verticalize(dfIn, PairSuffix())
    }

    /**
     * Interleaves the suffixes: ["a", "b"] gives ["a_1", "a_2", "b_1", "b_2"], unlike
     * horizontalize, which puts all s1 columns before all s2 columns.
     */
    def appendSuffix2ColNames(orgColNames: Array[String], pairSuffix: PairSuffix): Array[String] = {
        orgColNames.flatMap { colName =>
            Seq(colName + pairSuffix.s1, colName + pairSuffix.s2)
        }
    }

    def appendSuffix2ColNames(orgColNames: Array[String]): Array[String] = {
        appendSuffix2ColNames(orgColNames, PairSuffix())
    }

    /**
     * Keeps type, nullability and metadata so only the name changes.
     */
    private def renameField(field: StructField, newName: String) = StructField(newName, field.dataType, field.nullable, field.metadata)
}
