package nextstack.org.tidesweather.ui.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCase

/**
 * The premium status shared by the activity and the paywall: read from storage when it is made,
 * saved when the store reports it and changed when the paywall has saved it.
 */
class DataViewModel(
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    private val savePremiumStatusUseCase: SavePremiumStatusUseCase,
    private val getIsLoggedInUseCase: GetIsLoggedInUseCase,
) : ViewModel() {

    private val _premiumState = MutableStateFlow(runBlocking { getPremiumStatusUseCase().first() })
    val premiumState: StateFlow<PremiumStatus> = _premiumState.asStateFlow()

    fun savePremiumStatus(premiumStatus: PremiumStatus) {
        viewModelScope.launch(Dispatchers.IO) {
            savePremiumStatusUseCase(premiumStatus)
            _premiumState.value = premiumStatus
        }
    }

    fun changePremiumStatus(premiumStatus: PremiumStatus) {
        _premiumState.value = premiumStatus
    }
}
