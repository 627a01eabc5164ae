package org.talend.dataquality.reconciliation.ml.transformer

import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{BooleanParam, ParamMap}
import org.apache.spark.ml.util.Identifiable
import org.apache.spark.sql.{DataFrame, Dataset, Row}
import org.apache.spark.sql.functions.{col, struct, udf}
import org.apache.spark.sql.types._
import org.talend.dataquality.reconciliation.ml.param.{HasInputCols, HasOutputCol}

/**
 * BKVConstructor creates the blocking key value(BKV) column to a [[DataFrame]].
 * The BKV column is constructed by the values of specified input columns.
 * The input columns can have [[StringType]], [[NumericType]], [[BooleanType]] and [[DateType]].
 * The input columns vals will be converted to [[StringType]] then
 * concatenated together to form the BKV column.
 */
class BKVConstructor(override val uid: String) extends Transformer with HasInputCols with HasOutputCol {
  def this() = this(Identifiable.randomUID("BKVConstructor"))

  /**
   * Setting the input columns.
   * Input columns can have [[StringType]], [[NumericType]], [[BooleanType]] and [[DateType]].
   *
   * @group setParam
   */
  def setInputCols(value: Array[String]): this.type = set(inputCols, value)

  /**
   * Setting the output column, which is the blocking key value column.
   *
   * @group setParam
   */
  def setOutputCol(value: String): this.type = set(outputCol, value)

  /**
   * Whether apply case sensitivity on BKV.
   * @group param
   */
  final val caseSensitive = new BooleanParam(this, "caseSensitive", "whether BKV is case sensitive.")

  /** @group setParam */
  def setCaseSensitive(value: Boolean): this.type = set(caseSensitive, value)

  /** @group getParam */
  def getCaseSensitive: Boolean = $(caseSensitive)

  /**
   * Whether trim the spaces on BKV.
   * @group param
   */
  final val trim = new BooleanParam(this, "isTrim", "whether BKV trims any space.")

  /** @group setParam */
  def setTrim(value: Boolean): this.type = set(trim, value)

  /** @group getParam */
  def getTrim: Boolean = $(trim)

  // Set default parameter values
  setDefault(caseSensitive -> false, trim -> true)

  override def transform(dataset: Dataset[_]): DataFrame = {
    val df = dataset.toDF()
    val schema = df.schema
    val toLowercase = !$(caseSensitive)
    val toTrim = $(trim)

    // check distinct input column names, duplicates will be removed
    val inputColNames = $(inputCols).distinct

    // extract or cast(if necessary) input columns to StringType
    val inputCol2String = {
      inputColNames.map{ c =>
        // schema(c) throws if the column is absent.
        schema(c).dataType match {
          case StringType => df(c)
          case dt if dt.isInstanceOf[NumericType] || dt == BooleanType || dt == DateType =>
            // The UDF reads the struct by position, so field order follows the distinct input
            // order.
            df(c).cast(StringType).as(s"${c}_string_$uid")
          case dt => throw new IllegalArgumentException(s"Data type $dt is not supported.")
        }
      }
    }

    // udf concat function, trim and lowercase(if necessary)
    val concatFunc = udf { r: Row =>
      // Null inputs are dropped, not turned into "null", so a row whose inputs are all null gets
      // the empty string as its key. Every value reaching the UDF is a String or null because
      // every struct field was cast above.
      val rWithoutNullValues = r.toSeq.asInstanceOf[Seq[String]].flatMap(Option(_))
      // Trimming applies to each value before joining, with no separator. ("  Ab", null, "Cd ")
      // gives "AbCd", then "abcd" by default. ("ab","c") and ("a","bc") both give "abc".
      val rTrimmed = (if (toTrim) rWithoutNullValues.map(_.trim) else rWithoutNullValues).mkString("")
      if (toLowercase) rTrimmed.toLowerCase else rTrimmed
    }

    // construct BKV column
    df.select(col("*"), concatFunc(struct(inputCol2String: _*)) as $(outputCol))
  }

  override def transformSchema(schema: StructType): StructType = {

    // Duplicates are kept here; they only repeat the type check.
    val inputColNames = $(inputCols)
    val outputColName = $(outputCol)
    val inputDataTypes = inputColNames.map(name => schema(name).dataType)

    // input columns can have NumericType, BooleanType, DateType and StringType
    inputDataTypes.foreach {
      case dt if dt.isInstanceOf[NumericType] || dt == BooleanType ||
        dt == DateType || dt == StringType =>
      case dt => throw new IllegalArgumentException(s"Data type $dt is not supported.")
    }

    // the output column should not exist
    if (schema.fieldNames.contains(outputColName)) {
      throw new IllegalArgumentException(s"Output column $outputColName already exists.")
    }

    // Appended last, matching select(col("*"), ...) in transform.
    StructType(schema.fields :+ StructField(outputColName, StringType, nullable = true))
  }

  override def copy(extra: ParamMap): BKVConstructor = defaultCopy(extra)
}
