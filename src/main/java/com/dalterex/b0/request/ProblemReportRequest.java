/*
 * Request body whose movie id, problem id and free-text description are set only in the
 * constructor, with no setters. Gson serializes them under the same key names.
 */
package com.dalterex.b0.request;

import com.google.gson.annotations.SerializedName;

public class ProblemReportRequest {

    @SerializedName("movieId")
    private int movieId;
    @SerializedName("problemId")
    private int problemId;
    @SerializedName("description")
    private String description;

    public ProblemReportRequest(int movieId, int problemId, String description) {
        this.movieId = movieId;
        this.problemId = problemId;
        this.description = description;
    }
}
