package com.evtevia.kit.provider;

/**
 * Registers providers for timed refresh() calls; remove() undoes add().
 */
public interface KITProviderRefreshService {

    /**
     * Ajoute un provider au service pour l'enregistrer
     * @param provider Provider à enregistrer
     * @param refreshInterval intervalle auquel le provider doit réactualiser son état
     */
    void add(KITProvider provider, long refreshInterval);

    /**
     * Supprime un provider
     * @param provider Provider à retirer
     */
    void remove(KITProvider provider);

}
