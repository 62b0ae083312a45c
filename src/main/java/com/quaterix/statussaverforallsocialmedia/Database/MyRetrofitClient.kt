/*
 * Builds the Retrofit implementation of MyRetrofitServices on Const.BASE_URL with a Gson JSON
 * converter; every getClient call constructs a new Retrofit instance, and nothing is cached.
 */
package com.quaterix.statussaverforallsocialmedia.Database

import com.quaterix.statussaverforallsocialmedia.utils.Const
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MyRetrofitClient {

    companion object{
        fun getClient():MyRetrofitServices{
            val retrofit= Retrofit.Builder().baseUrl(Const.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(MyRetrofitServices::class.java)
            return retrofit
        }
    }
}
