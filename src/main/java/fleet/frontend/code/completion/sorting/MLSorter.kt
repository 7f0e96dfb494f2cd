/*
 * Builds a feature tree for a completion session and its items, then returns a submitter that logs
 * those features with lookup data once generation finishes. assignWeights fills a root node with
 * session features and adds one child node per item, keeping a map from item to node. The returned
 * object captures that map, the root and two timestamps. When onGenerationFinished runs, it tags
 * each child with its item UID and the root with session values, then passes both to the logger.
 */
package fleet.frontend.code.completion.sorting

import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.anonymize
import fleet.frontend.code.completion.boilDownToLong
import fleet.util.UID
import fleet.util.zipWithIndex
import kotlinx.coroutines.runBlocking

class MLSorter(val langSupport: CompletionFeaturesLangSupport) : FinalSorter {
    override fun assignWeights(
      completionItems: List<CompletionItemMLView>,
      completionSession: CompletionSessionEntity,
    ): FinalSorter.FeedbackSubmitter {
        // The two timestamps bracket only the feature computation: with 1000 and 1040,
        // TIME_MS_BEFORE_SELECTED is 40.
        val timestampSortingStarted = System.currentTimeMillis()
        val mlRankingFeatures = langSupport.mlTaskLifetime.newMLFeaturesTree()
        val completionSessionMLView = completionSession.toMLView(completionItems.size)

        // runBlocking blocks the calling thread until the suspending provider calls finish,
        // because assignWeights is not suspend.
        val mlItemsFeatures = runBlocking {
            // Each provider group runs only when it has providers, so an empty group adds nothing
            // to its node.
            if (langSupport.metaProvider.sessionFeatureProviders.isNotEmpty()) {
                mlRankingFeatures.computeFeaturesFromProviders(MLUnitCompletionSession.with(completionSessionMLView))
            }
            // addChild runs once per item, but associate keeps only the last node when two items
            // are equal keys.
            completionItems.zipWithIndex().associate { indexedItem ->
                val mlItemFeatures = mlRankingFeatures.addChild()
                val itemAndIndex = CompletionItemAndIndex(indexedItem.value, indexedItem.index)
                val itemAndSession = CompletionItemAndSession(indexedItem.value, indexedItem.index, completionSessionMLView)
                if (langSupport.metaProvider.itemFeatureProviders.isNotEmpty()) {
                    mlItemFeatures.computeFeaturesFromProviders(MLUnitCompletionItem.with(itemAndIndex))
                }
                if (langSupport.metaProvider.itemAndSessionFeatureProviders.isNotEmpty()) {
                    mlItemFeatures.computeFeaturesFromProviders(MLUnitCompletionItemAndSession.with(itemAndSession))
                }
                indexedItem.value to mlItemFeatures
            }
        }
        val timestampSortingStopped = System.currentTimeMillis()

        return object : FinalSorter.FeedbackSubmitter {
            override suspend fun onGenerationFinished(
              item: CompletionItemMLView?,
              generationNumber: Int,
              totalLookupDuration: Long,
            ) {
                // Maps each feature node to the analysis values logged with it: item nodes get
                // their UID, and the root gets the lookup data.
                val analysis = buildMap {
                    mlItemsFeatures.forEach { (mlView, features) ->
                        put(features, listOf(CompletionItemAnalysis.ITEM_UID.with(mlView.itemUID.boilDownToLong())))
                    }
                    put(mlRankingFeatures, buildList {
                        add(CompletionLookupAnalysis.TIME_MS_BEFORE_SELECTED.with(timestampSortingStopped - timestampSortingStarted))
                        add(CompletionLookupAnalysis.GENERATION.with(generationNumber))
                        add(CompletionLookupAnalysis.COMPLETION_SESSION_UID.with(anonymize(completionSession.eid)))
                        add(CompletionLookupAnalysis.TOTAL_LOOKUP_DURATION.with(totalLookupDuration))
                        add(CompletionLookupAnalysis.LANGUAGE.with(langSupport.languageId))
                        // A null item means nothing was selected, so the selected-item entry is
                        // left out.
                        if (item != null) add(CompletionLookupAnalysis.SELECTED_ITEM_UID.with(item.itemUID.boilDownToLong()))
                    })
                }
                langSupport.mlLogger.log(mlRankingFeatures, analysis)
            }

            // Scores are not computed here; every item gets NaN.
            override fun getItemsUIDsWithScores(): Map<UID, Double> {
                return completionItems.associate { it.itemUID to Double.NaN }
            }
        }
    }
}
