package com.zaltatro.dto.sing.match;

public class HistoryRankInfo {
}
