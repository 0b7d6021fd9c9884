/*
 * Describes an available app version as Gson parses it: number, name, download location and
 * optional release notes.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class VersionResponse(
    @SerializedName("versionCode") val versionCode: Int,
    @SerializedName("versionName") val versionName: String,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("releaseNotes") val releaseNotes: String?
)
