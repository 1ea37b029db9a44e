/*
 * Gson deserializer that reads a JSON object's "type" string, looks up the model class for it in
 * typeMap, and has the context parse the whole object as that class. Non-objects, a missing type
 * and unmapped names all yield null.
 */
package com.weldero.app.framwork.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.weldero.app.data.show.model.LiveShowListModel
import com.weldero.app.data.show.model.LiveShowModel

import java.lang.reflect.Type

class ModelTypeDeserializer : JsonDeserializer<Any> {

    companion object ModelTypeDeserializerCompanion {

        /**
         * A new type string becomes deserializable only once it is mapped here.
         */
        val typeMap: HashMap<String, Class<*>> = hashMapOf<String, Class<*>>("LiveShow" to LiveShowModel::class.java, "NewbieRecommend" to LiveShowListModel::class.java)

    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Any? {

        var type: Class<*>? = null

        if (json != null && json.isJsonObject) {
            // A missing "type" field gives a null key, which matches no entry.
            val typeName = json.asJsonObject["type"]?.asString

            type = typeMap[typeName]
        }

        if (type == null) {
            return null
        }

        // For {"type":"LiveShow",...}, the whole object, type field included, is parsed as
        // LiveShowModel.
        return context?.deserialize<Any>(json, type!!)
    }

}
