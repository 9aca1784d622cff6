#!/usr/bin/env python3
"""Gradle-like resolver for Android (AAR) dependency graphs, for Maven builds.
Reads POMs (from ~/.m2 or Maven Central, cached into ~/.m2 layout), takes the HIGHEST requested version
of each group:artifact (like Gradle), honours dependencyManagement entries of selected POMs as constraints
(androidx publishes its Gradle constraints that way), skips KMP root modules that redirect to -android/-jvm,
and writes a flat list of every artifact with its type (aar/jar) -> used to generate a non-transitive pom.
Usage: resolve.py roots.txt out.tsv   (roots: group:artifact:version per line)"""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET
REPO=os.path.expanduser('~/.m2/repository'); REMOTE='https://repo.maven.apache.org/maven2'
NS={'m':'http://maven.apache.org/POM/4.0.0'}
# ui-text-google-fonts (asked for by purchases-ui) is served at no version: left out
DROP={('androidx.compose.ui','ui-text-google-fonts'),('org.jetbrains.kotlin','kotlin-stdlib-common'),('org.jetbrains.kotlin','kotlin-test-common'),('org.jetbrains.kotlin','kotlin-test-annotations-common')}
def vkey(v):
    out=[]
    for p in re.split(r'[.\-]',v):
        if p.isdigit(): out.append((2,int(p),''))
        elif re.match(r'(alpha|beta|rc|dev|m)\d*$',p.lower()): out.append((0,0,p))
        else: out.append((1,0,p))
    return out
def fetch(g,a,v,ext):
    path=f"{g.replace('.','/')}/{a}/{v}/{a}-{v}.{ext}"; local=os.path.join(REPO,path)
    if os.path.exists(local): return local
    try:
        data=urllib.request.urlopen(f"{REMOTE}/{path}",timeout=60).read()
    except Exception as e:
        return None
    os.makedirs(os.path.dirname(local),exist_ok=True); open(local,'wb').write(data); return local
def exists(g,a,v,ext):
    path=f"{g.replace('.','/')}/{a}/{v}/{a}-{v}.{ext}"
    if os.path.exists(os.path.join(REPO,path)): return True
    try:
        urllib.request.urlopen(urllib.request.Request(f"{REMOTE}/{path}",method='HEAD'),timeout=60); return True
    except Exception: return False
_cache={}
def pom(g,a,v):
    k=(g,a,v)
    if k in _cache: return _cache[k]
    f=fetch(g,a,v,'pom')
    if not f: raise SystemExit(f"POM NOT SERVED: {g}:{a}:{v}")
    root=ET.fromstring(re.sub(r'\sxmlns="[^"]+"','',open(f,encoding='utf-8').read(),count=1).encode())   # some POMs lack the namespace
    def t(e,p):
        x=e.find(p); return x.text.strip() if x is not None and x.text else None
    props={}; dm={}
    par=root.find('parent')
    if par is not None:
        pp=pom(t(par,'groupId'),t(par,'artifactId'),t(par,'version'))
        props.update(pp['props']); dm.update(pp['dm'])
    pg=t(root,'groupId') or (t(par,'groupId') if par is not None else g); pv=t(root,'version') or (t(par,'version') if par is not None else v)
    props.update({'project.groupId':pg,'project.version':pv,'pom.version':pv,'version':pv,'groupId':pg})
    pe=root.find('properties')
    if pe is not None:
        for c in pe: props[c.tag.split('}')[-1]]=(c.text or '').strip()
    def interp(s):
        if s is None: return None
        for _ in range(5): s=re.sub(r'\$\{([^}]+)\}',lambda m:props.get(m.group(1),m.group(0)),s)
        return s
    own_dm={}
    for d in root.findall('dependencyManagement/dependencies/dependency'):
        dg,da,dv=interp(t(d,'groupId')),interp(t(d,'artifactId')),interp(t(d,'version'))
        if t(d,'scope')=='import':
            try: dm.update(pom(dg,da,dv)['dm'])
            except SystemExit: pass
            continue
        if dv: dm[(dg,da)]=dv; own_dm[(dg,da)]=dv
    deps=[]
    for d in root.findall('dependencies/dependency'):
        dg,da=interp(t(d,'groupId')),interp(t(d,'artifactId'))
        dv=interp(t(d,'version')) or dm.get((dg,da))
        sc=t(d,'scope') or 'compile'; opt=t(d,'optional')=='true'
        if sc not in ('compile','runtime') or opt: continue
        ex={(interp(t(e,'groupId')),interp(t(e,'artifactId'))) for e in d.findall('exclusions/exclusion')}
        deps.append((dg,da,dv,t(d,'type'),ex))
    r={'props':props,'dm':dm,'own_dm':own_dm,'deps':deps,'packaging':t(root,'packaging') or 'jar'}
    _cache[k]=r; return r
_sub={}
def substitute(g,a,v):
    """Map a KMP/Gradle-only coordinate to what Gradle would pick for Android; None = drop."""
    if g=='org.jetbrains.skiko': return None
    if g.startswith(('org.jetbrains.compose','org.jetbrains.androidx')):
        return (g,a)  # Compose Multiplatform root: traversed (its androidx.* requests count, as in Gradle) but not output
    if (g,a) in DROP: return None
    if a.endswith(('-android','-jvm')) or not v: return (g,a)
    k=(g,a,v)
    if k not in _sub:
        _sub[k]=(g,a)
        try: p=pom(g,a,v)
        except SystemExit: return (g,a)   # version not served; the selected (higher) one is read later
        if not any(dg==g and da in (a+'-android',a+'-jvm') for dg,da,*_ in p['deps']):
            for suf in ('-android','-jvm'):
                if exists(g,a+suf,v,'pom'): _sub[k]=(g,a+suf); break
    return _sub[k]
def clean(v):
    if v is None or v=='unspecified': return None
    v=v.strip()
    if v[0] in '[(': v=v[1:].split(',')[0].strip(' ])')
    return v or None
def resolve(roots):
    want={}
    for g,a,v in roots: want[(g,a)]=v
    while True:
        changed=False; seen=set(); edges={}; unserved={}
        stack=[(g,a) for g,a,_ in roots]
        while stack:
            ga=stack.pop()
            if ga in seen: continue
            seen.add(ga)
            try: p=pom(ga[0],ga[1],want[ga])
            except SystemExit as e: unserved[ga]=str(e); continue   # may be bumped to a served version later
            for (cg,ca),cv in p['own_dm'].items():   # Gradle constraints published as dependencyManagement
                if (cg,ca) in want and clean(cv) and vkey(clean(cv))>vkey(want[(cg,ca)]):
                    want[(cg,ca)]=clean(cv); changed=True
            for dg,da,dv,dt,ex in p['deps']:
                v=clean(dv)
                sub=substitute(dg,da,v or want.get((dg,da)))
                if sub is None: continue
                dg,da=sub
                if (dg,da) not in want:
                    if not v: raise SystemExit(f"no version for {dg}:{da} from {ga}")
                    want[(dg,da)]=v; changed=True
                elif v and vkey(v)>vkey(want[(dg,da)]):
                    want[(dg,da)]=v; changed=True
                edges.setdefault(ga,[]).append((dg,da))
                stack.append((dg,da))
        if not changed:
            if unserved: raise SystemExit('\n'.join(unserved.values()))
            return {ga:want[ga] for ga in seen}, edges
def kind(g,a,v):
    if g.startswith(('org.jetbrains.compose','org.jetbrains.androidx')): return None
    p=pom(g,a,v)
    if p['packaging']=='pom': return None
    for dg,da,dv,dt,ex in p['deps']:   # KMP root module: real code is in <a>-android / <a>-jvm
        if dg==g and da in (a+'-android',a+'-jvm',a+'-androidjvm'): return None
    if p['packaging']=='aar': return 'aar' if exists(g,a,v,'aar') else 'jar'
    return 'jar' if exists(g,a,v,'jar') else ('aar' if exists(g,a,v,'aar') else 'MISSING')
if __name__=='__main__':
    roots=[tuple(l.split()[0].split(':')) for l in open(sys.argv[1]) if l.strip() and not l.startswith('#')]
    sel,edges=resolve(roots)
    with open(sys.argv[2],'w') as o:
        for (g,a),v in sorted(sel.items()):
            k=kind(g,a,v)
            if k: o.write(f"{g}\t{a}\t{v}\t{k}\n")
            print(f"{g}:{a}:{v}\t{k or '(root/pom: skipped)'}")
