/*
 * Holds fixed names for record and suffix types and columns, plus a bulk size limit, shared by any
 * class that mixes in the trait. Every member is final, so mixing classes cannot override them.
 */
package org.talend.dataquality.reconciliation.indexing.api

trait FixedParams {

  final val RECORD_TYPE_NAME: String = "record"

  final val SUFFIX_TYPE_NAME: String = "suffix"

  final val SUFFIX_COL_NAME: String = "suffix"

  final val MAX_BULK_SIZE = 1000

  final val ID_RECORDS_COL_NAME: String = "id_records"

  final val COUNTER_COL_NAME: String = "counter"

  final val INTERNAL_ID_COL_NAME: String = "internal_id"

  final val BKV_COL_NAME: String = "bkv"
  final val BEST_SUFFIX_COL_NAME: String = "best_suffix"

  final val LABEL_COL_NAME: String = "label"

  final val PREDICTION_COL_NAME: String = "prediction"

  final val REPLACE_EMPTY_VALUE: String = ""
}
