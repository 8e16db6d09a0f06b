package com.cyrotia.audioguide.data.hotels;

public class AGAsyncTask<Params, Progress, Result> {
}
