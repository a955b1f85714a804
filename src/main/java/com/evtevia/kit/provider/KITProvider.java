package com.evtevia.kit.provider;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Providers are cancelables, so an owner can keep one in a subscription manager and have it
 * cancelled along with the rest.
 */
public interface KITProvider<T> extends SCRATCHCancelable {

    /**
     * Cette fonction déclenche un rafraichissement des données du Provider. Ce rafraichissement peut soit :
     * 1) récupérer les donnés à distance au travers du téléchargeur.
     * 2) Charger les données qui sont persistées localement.
     * 3) Soit ne rien faire, puisqu'elles sont actuellement gardées en cache en mémoire.
     */
    void refresh();

    /**
     * Observer permettant d'être averti des changements de l'état des données du provider. Il est
     * à noter que l'on peut avoir de multiples notifications pour un même état de données. Il est
     * de la responsabilité de l'observable de s'assurer que l'on atteint pas de "deadlock" en raison
     * d'avoir de multiple notifications de "même état".
     *
     * @return Observable indiquant l'état des données du provider.
     */
    SCRATCHObservable<SCRATCHStateData<T>> observable();

}
