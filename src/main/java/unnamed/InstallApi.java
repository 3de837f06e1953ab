package unnamed;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The server's endpoints: report an install, list other apps. */
public interface InstallApi {
    @FormUrlEncoded
    @POST("install")
    Call<InstallResponse> install(@Field("app_package") String appPackage, @Field("app_name") String appName);

    @GET("apps")
    Call<List<GalleryItem>> getApps();
}
