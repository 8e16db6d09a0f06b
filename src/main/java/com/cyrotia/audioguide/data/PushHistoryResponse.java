package com.cyrotia.audioguide.data;

public class PushHistoryResponse {
}
