/*
 * Declares one GET request whose full URL the caller passes in, answered as an ImageBean.
 */
package com.quaterix.statussaverforallsocialmedia.Database

import com.quaterix.statussaverforallsocialmedia.Model.ImageBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface MyRetrofitServices {

    @GET
    fun fetchData(@Url url:String): Call<ImageBean>
}
